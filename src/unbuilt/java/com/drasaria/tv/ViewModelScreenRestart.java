/*
 * Two-argument function that runs one of several composables with a fixed view model. The
 * constructor captures the model, the caller's changed flags and a classId. invoke casts its first
 * argument to the composer and ignores the second. It then passes the model, the composer and the
 * adjusted flags to whichever composable classId selects.
 */
package com.drasaria.tv;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import coil.size.Dimension;
import coil.util._Bitmaps;

import com.drasaria.tv.ui.LiveScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;

public final /* synthetic */ class ViewModelScreenRestart implements Function2 {
    /**
     * Selects the target in invoke, e.g. 0 runs AppRoot, 3 LiveScreen and 6 LoginScreen, while 8
     * and 9 both run UpdateOverlay.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ AppViewModel model;
    /**
     * Flags from the caller; the lowest bit is set before they are passed on.
     */
    public final /* synthetic */ int changed;

    public /* synthetic */ ViewModelScreenRestart(AppViewModel appViewModel, int changed, int classId) {
        this.classId = classId;
        this.model = appViewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int classId = this.classId;
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        AppViewModel appViewModel = this.model;
        // OR-ing 1 sets the lowest bit before AnchoredGroupPath.updateChangedFlags adjusts the
        // flags, e.g. changed 6 becomes 7 first.
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.changed | 1);
        Unit unit;
        // Every branch returns Unit.INSTANCE, so the result carries no data.
        switch (classId) {
            case 0:
                unit = Unit.INSTANCE;
                CharsKt.AppRoot(appViewModel, composer, updateChangedFlags);
                return unit;
            case 1:
                unit = Unit.INSTANCE;
                LiveScreenKt.FullscreenPlayer(appViewModel, composer, updateChangedFlags);
                return unit;
            case 2:
                unit = Unit.INSTANCE;
                LiveScreenKt.StatusPane(appViewModel, composer, updateChangedFlags);
                return unit;
            case 3:
                unit = Unit.INSTANCE;
                LiveScreenKt.LiveScreen(appViewModel, composer, updateChangedFlags);
                return unit;
            case 4:
                unit = Unit.INSTANCE;
                _Bitmaps.Chooser(appViewModel, composer, updateChangedFlags);
                return unit;
            case 5:
                unit = Unit.INSTANCE;
                _Bitmaps.LoginForm(appViewModel, composer, updateChangedFlags);
                return unit;
            case 6:
                unit = Unit.INSTANCE;
                _Bitmaps.LoginScreen(appViewModel, composer, updateChangedFlags);
                return unit;
            case 7:
                unit = Unit.INSTANCE;
                _Bitmaps.CodeForm(appViewModel, composer, updateChangedFlags);
                return unit;
            case 8:
                unit = Unit.INSTANCE;
                Dimension.UpdateOverlay(appViewModel, composer, updateChangedFlags);
                return unit;
            case 9:
                unit = Unit.INSTANCE;
                Dimension.UpdateOverlay(appViewModel, composer, updateChangedFlags);
                return unit;
            case 10:
                unit = Unit.INSTANCE;
                _Bitmaps.SeriesDetailPane(appViewModel, composer, updateChangedFlags);
                return unit;
            case 11:
                unit = Unit.INSTANCE;
                _Bitmaps.UniversalSearch(appViewModel, composer, updateChangedFlags);
                return unit;
            case 12:
                unit = Unit.INSTANCE;
                _Bitmaps.VodPlayer(appViewModel, composer, updateChangedFlags);
                return unit;
            // Any classId outside 0 to 12 runs VodPlayer, the same as 12.
            default:
                unit = Unit.INSTANCE;
                _Bitmaps.VodPlayer(appViewModel, composer, updateChangedFlags);
                return unit;
        }
    }
}
