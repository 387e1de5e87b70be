package com.drasaria.tv.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

// Graphics layer block that lifts the content by distance * progress.
class LiftLayer(
    @JvmField val distance: Float,
    @JvmField val progress: Float
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        // A negative Y lifts the content upward. Distance 40 at progress 0.5 gives -20.
        scope.translationY = -distance * progress
    }
}
