/*
 * Replays one of three composable calls with the arguments captured at construction, so a composer
 * can invoke it again to recompose that call. Each constructor fixes the shape and fills the
 * shared fields. invoke switches on the shape and forwards the composer with refreshed changed
 * flags.
 */
package com.drasaria.tv.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;

import coil.util._Bitmaps;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;

/**
 * Recomposition callback shared by three composables, chosen by {@link #classId}:
 * 0 = KfIcon, 1 = SectionTitle, 2 = RetroChannelOsd.
 * For shapes 0 and 1, {@link #firstInt} holds the changed flags and {@link #secondInt} the default flags;
 * for shape 2, {@link #firstInt} is the composable's first argument and {@link #secondInt} the changed flags.
 */
public final class BrandContentLambda implements Function2 {
    public final int classId;
    public final int firstInt;
    /**
     * A ColorFilter for shape 0 and a String for shape 1, cast back in invoke; for shape 2 it is
     * passed on uncast.
     */
    public final Object payload;
    public final Modifier modifier;
    public final int secondInt;

    public BrandContentLambda(Modifier modifier, ColorFilter colorFilter, int changed, int defaults) {
        this.classId = 0;
        this.modifier = modifier;
        this.payload = colorFilter;
        this.firstInt = changed;
        this.secondInt = defaults;
    }

    public BrandContentLambda(String text, Modifier modifier, int changed, int defaults) {
        this.classId = 1;
        this.payload = text;
        this.modifier = modifier;
        this.firstInt = changed;
        this.secondInt = defaults;
    }

    public BrandContentLambda(int value, Object payload, Modifier modifier, int changed) {
        this.classId = 2;
        this.firstInt = value;
        this.payload = payload;
        this.modifier = modifier;
        this.secondInt = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The composer's own changed argument is unboxed and ignored; the flags stored at
        // construction are used instead.
        ComposerImpl composerImpl = (ComposerImpl) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.classId) {
            case 0:
                // Bit 0 is ORed into the stored flags before updateChangedFlags, so stored flags
                // of 6 become 7 before the update.
                int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.firstInt | 1);
                ColorFilter filter = (ColorFilter) this.payload;
                _Bitmaps.KfIcon(this.modifier, filter, composerImpl, updateChangedFlags, this.secondInt);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(this.firstInt | 1);
                CharsKt.SectionTitle((String) this.payload, this.modifier, composerImpl, updateChangedFlags2, this.secondInt);
                return Unit.INSTANCE;
            // Any classId other than 0 or 1 lands here, and the constructors set only 0, 1 or 2,
            // so this is shape 2, whose flags sit in secondInt because firstInt is an argument.
            default:
                int updateChangedFlags3 = AnchoredGroupPath.updateChangedFlags(this.secondInt | 1);
                CharsKt.RetroChannelOsd(this.firstInt, this.payload, this.modifier, composerImpl, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
