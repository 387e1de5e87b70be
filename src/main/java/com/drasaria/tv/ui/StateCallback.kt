/*
 * Routes one callback argument into, or out of, a single shared MutableState, and the classId
 * fixed at construction picks the behaviour. Some ids store the argument as a Boolean or a Zone,
 * so the argument has to have that type or the cast throws ClassCastException. Other ids only read
 * the state: graphics-layer ids enlarge the layer when it holds true, and the drawing id uses it
 * as a Number seed.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import kotlin.random.Random

// Callbacks bound to a single MutableState; classId selects the behaviour.
class StateCallback(val state: MutableState<Any?>, val classId: Int) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (classId) {
            0 -> {state.value = arg as Boolean}
            // The state changes only when focus is gained here or in a child, and then it becomes
            // MENU; losing focus leaves it as it was.
            1 -> {if ((arg as FocusState).hasFocus) state.value = Zone.MENU as Any}
            2 -> {state.value = arg as Zone}
            3 -> {state.value = arg as Boolean}
            // When the state is true, both axes are scaled by 1.04, so a 200px tile draws at
            // 208px; when it is false, the scale goes back to 1.
            4 -> { val scope = (arg as GraphicsLayerScope);scope.scaleX = if (state.value as Boolean) 1.04f else 1f;scope.scaleY = if (state.value as Boolean) 1.04f else 1f}
            5 -> {state.value = arg as Boolean}
            6 -> {state.value = arg as Boolean}
            7 -> { val scope = (arg as GraphicsLayerScope);scope.scaleX = if (state.value as Boolean) 1.08f else 1f;scope.scaleY = if (state.value as Boolean) 1.08f else 1f}
            // Grey noise grid, seeded from the state so the pattern is stable per seed.
            8 -> { val scope = (arg as DrawScope);val r = Random((state.value as Number).toLong());val cell = with(scope) { 10.dp.toPx() };var y = 0f;while (y < scope.size.height) { var x = 0f;while (x < scope.size.width) { val v = r.nextInt(0x1000000) / 16777216f;scope.drawRect(color = Color(v, v, v), topLeft = Offset(x, y), size = Size(cell, cell));x += cell };y += cell;}}
            else -> { val scope = (arg as GraphicsLayerScope);val scale = if (state.value as Boolean) 1.07f else 1f;scope.scaleX = scale;scope.scaleY = scale}
        }
    }
}
