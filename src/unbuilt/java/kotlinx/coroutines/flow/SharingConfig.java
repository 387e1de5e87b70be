/*
 * Serves three unrelated roles, and what each field means depends on which constructor built the
 * instance. Built from a flow, it just stores sharing settings. Built from a Context, it becomes a
 * process-wide network-type tracker: a lock object guards the current type, and a copy-on-write
 * list of weak listener references is notified when the type changes. Built from a Paint, it wraps
 * that Paint, caching blend mode, color filter and shader while translating integer codes into
 * Paint settings. Methods cast fields to the type their role stored, so each must be called on an
 * instance of the matching role.
 */
package kotlinx.coroutines.flow;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.compose.ui.graphics.AndroidPaint_androidKt$WhenMappings;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.WrapperVerificationHelperMethods;
import androidx.media3.common.util.NetworkTypeObserver$Receiver;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter$$ExternalSyntheticLambda0;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;

public final class SharingConfig {
    /**
     * Created lazily by getInstance and then reused.
     */
    public static SharingConfig staticInstance;
    public Object context;
    public int extraBufferCapacity;
    public Object onBufferOverflow;
    public final Object upstream;

    public SharingConfig(int extraBufferCapacity, CoroutineContext coroutineContext, BufferOverflow bufferOverflow, Flow flow) {
        this.extraBufferCapacity = extraBufferCapacity;
        this.context = coroutineContext;
        this.onBufferOverflow = bufferOverflow;
        this.upstream = flow;
    }

    /** Stores a new network type and notifies live listeners, dropping the collected ones. */
    public static void updateNetworkType(SharingConfig config, int networkType) {
        // The lock is the plain Object from the Context constructor; returning when the type is
        // unchanged means listeners hear only real changes, and they are notified outside the
        // lock.
        synchronized (config.context) {
            if (config.extraBufferCapacity == networkType) {
                return;
            }
            config.extraBufferCapacity = networkType;
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing cleared weak references
        // during the loop does not throw.
        CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) config.onBufferOverflow;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            DefaultBandwidthMeter$$ExternalSyntheticLambda0 listener = (DefaultBandwidthMeter$$ExternalSyntheticLambda0) reference.get();
            if (listener != null) {
                listener.onNetworkTypeChanged(networkType);
            } else {
                listeners.remove(reference);
            }
        }
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore their Context.
     */
    public static synchronized SharingConfig getInstance(Context context) {
        if (staticInstance == null) {
            staticInstance = new SharingConfig(context);
        }
        return staticInstance;
    }

    public final int getNetworkType() {
        synchronized (this.context) {
            return this.extraBufferCapacity;
        }
    }

    /**
     * A null cap, or a table entry other than 1, 2 or 3, yields 0; entries 1, 2 and 3 give 0, 1
     * and 2.
     */
    public final int getStrokeCap_KaPHkGw() {
        Paint.Cap strokeCap = ((Paint) this.upstream).getStrokeCap();
        int mapped = strokeCap != null ? AndroidPaint_androidKt$WhenMappings.$EnumSwitchMapping$1[strokeCap.ordinal()] : -1;
        if (mapped == 1) {
            return 0;
        }
        if (mapped != 2) {
            return mapped != 3 ? 0 : 2;
        }
        return 1;
    }

    /**
     * Unlike the cap mapping, the last two results swap: entry 1 gives 0, 2 gives 2, 3 gives 1,
     * and anything else gives 0.
     */
    public final int getStrokeJoin_LxFBmk8() {
        Paint.Join strokeJoin = ((Paint) this.upstream).getStrokeJoin();
        int mapped = strokeJoin != null ? AndroidPaint_androidKt$WhenMappings.$EnumSwitchMapping$2[strokeJoin.ordinal()] : -1;
        if (mapped == 1) {
            return 0;
        }
        if (mapped != 2) {
            return mapped != 3 ? 0 : 1;
        }
        return 2;
    }

    /**
     * Scales 0..1 to 0..255 with half-to-even rounding: 0.5 gives 127.5, which rint turns into
     * 128.
     */
    public final void setAlpha(float alpha) {
        ((Paint) this.upstream).setAlpha((int) Math.rint(alpha * 255.0f));
    }

    /**
     * extraBufferCapacity caches the current mode, so repeating it skips the Paint call; API 29
     * and up set the blend mode directly, while older versions go through a PorterDuff xfermode.
     */
    public final void setBlendMode_s9anfk8(int blendMode) {
        if (ColorKt.equals_impl0(this.extraBufferCapacity, blendMode)) {
            return;
        }
        this.extraBufferCapacity = blendMode;
        int sdkInt = Build.VERSION.SDK_INT;
        Paint paint = (Paint) this.upstream;
        if (sdkInt >= 29) {
            WrapperVerificationHelperMethods.INSTANCE.setBlendMode_GB0RdKg(paint, blendMode);
        } else {
            paint.setXfermode(new PorterDuffXfermode(ColorKt.toPorterDuffMode_s9anfk8(blendMode)));
        }
    }

    public final void setColor_8_81llA(long color) {
        ((Paint) this.upstream).setColor(ColorKt.toArgb_8_81llA(color));
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.context = colorFilter;
        ((Paint) this.upstream).setColorFilter(colorFilter != null ? colorFilter.nativeColorFilter : null);
    }

    /**
     * Quality 0 turns bitmap filtering off; any other value turns it on.
     */
    public final void setFilterQuality_vDHp3xo(int filterQuality) {
        ((Paint) this.upstream).setFilterBitmap(!ColorKt.equals_impl0$2(filterQuality, 0));
    }

    public final void setShader(Shader shader) {
        this.onBufferOverflow = shader;
        ((Paint) this.upstream).setShader(shader);
    }

    /**
     * Code 2 is SQUARE, 1 is ROUND, and 0 or any unknown code is BUTT.
     */
    public final void setStrokeCap_BeK7IIE(int cap) {
        ((Paint) this.upstream).setStrokeCap(ColorKt.equals_impl0$3(cap, 2) ? Paint.Cap.SQUARE : ColorKt.equals_impl0$3(cap, 1) ? Paint.Cap.ROUND : ColorKt.equals_impl0$3(cap, 0) ? Paint.Cap.BUTT : Paint.Cap.BUTT);
    }

    /**
     * Code 0 or any unknown code is MITER, 2 is BEVEL and 1 is ROUND.
     */
    public final void setStrokeJoin_Ww9F2mQ(int join) {
        ((Paint) this.upstream).setStrokeJoin(ColorKt.equals_impl0$4(join, 0) ? Paint.Join.MITER : ColorKt.equals_impl0$4(join, 2) ? Paint.Join.BEVEL : ColorKt.equals_impl0$4(join, 1) ? Paint.Join.ROUND : Paint.Join.MITER);
    }

    public final void setStrokeWidth(float width) {
        ((Paint) this.upstream).setStrokeWidth(width);
    }

    public final void setStyle_k9PVt8s(int style) {
        ((Paint) this.upstream).setStyle(style == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    /**
     * Blend mode starts at 3, and the filter and shader slots stay null until their setters run.
     */
    public SharingConfig(Paint internalPaint) {
        this.upstream = internalPaint;
        this.extraBufferCapacity = 3;
    }

    /**
     * Builds the network tracker: the network type starts at 0, and a receiver for
     * connectivity-change broadcasts is registered with this instance.
     */
    public SharingConfig(Context context) {
        this.upstream = new Handler(Looper.getMainLooper());
        this.onBufferOverflow = new CopyOnWriteArrayList();
        this.context = new Object();
        this.extraBufferCapacity = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new NetworkTypeObserver$Receiver(0, this), intentFilter);
    }
}
