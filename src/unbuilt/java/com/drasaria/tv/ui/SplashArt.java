package com.drasaria.tv.ui;

import androidx.compose.ui.graphics.BrushKt$ShaderBrush$1;

import java.util.List;

/**
 * All references are final, but the two lists are kept exactly as passed in.
 */
public final class SplashArt {
    public final List staticFrames;
    public final List snowFrames;
    public final BrushKt$ShaderBrush$1 scan2of4;
    public final BrushKt$ShaderBrush$1 scan2of5;

    public SplashArt(List staticFrames, List snowFrames, BrushKt$ShaderBrush$1 scan2of4, BrushKt$ShaderBrush$1 scan2of5) {
        this.staticFrames = staticFrames;
        this.snowFrames = snowFrames;
        this.scan2of4 = scan2of4;
        this.scan2of5 = scan2of5;
    }
}
