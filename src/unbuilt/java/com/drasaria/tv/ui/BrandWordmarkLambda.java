/*
 * Replays one Wordmark_G7h4g4w call from _Bitmaps with the glow, modifier, text color and flags
 * captured at construction, so a composer can invoke it again to recompose.
 */
package com.drasaria.tv.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import coil.util._Bitmaps;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BrandWordmarkLambda implements Function2 {
    public final long glow;
    public final Modifier modifier;
    public final long textColor;
    public final int changed;
    public final int defaults;

    public BrandWordmarkLambda(long glow, Modifier modifier, long textColor, int changed, int defaults) {
        this.glow = glow;
        this.modifier = modifier;
        this.textColor = textColor;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composerArg;
        ((Integer) changedArg).intValue();
        // The composer's changed argument is dropped; the stored changed value, with bit 0 ORed in
        // and passed through updateChangedFlags, is forwarded instead, while defaults passes
        // unchanged.
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changed | 1);
        long textColor = this.textColor;
        int defaults = this.defaults;
        _Bitmaps.Wordmark_G7h4g4w(this.glow, this.modifier, textColor, composerImpl, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
