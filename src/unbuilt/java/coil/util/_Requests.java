/*
 * Shared image-request defaults and a size-precision check for Coil requests.
 * DEFAULT_REQUEST_OPTIONS is built once, when the class loads. getAllowInexactSize reads a
 * request's precision and decides whether a size other than the requested one may be accepted.
 */
package coil.util;

import android.graphics.Bitmap;

import coil.network.HttpException;
import coil.request.CachePolicy;
import coil.request.DefaultRequestOptions;
import coil.request.ImageRequest;
import coil.size.DisplaySizeResolver;
import coil.size.Precision;
import coil.transition.NoneTransition$Factory;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public abstract class _Requests {
    public static final DefaultRequestOptions DEFAULT_REQUEST_OPTIONS;

    static {
        DefaultScheduler interceptorCoroutineContext = Dispatchers.Default;
        // The immediate main dispatcher lets work already on the main thread run without a
        // re-dispatch.
        HandlerContext mainDispatcher = MainDispatcherLoader.dispatcher.immediate;
        DefaultIoScheduler defaultDispatcher = Dispatchers.IO;
        DefaultIoScheduler fetcherDispatcher = Dispatchers.IO;
        DefaultIoScheduler decoderDispatcher = Dispatchers.IO;
        Bitmap.Config bitmapConfig = _Utils.DEFAULT_BITMAP_CONFIG;
        // Passes three I/O dispatchers, no transition, automatic precision, the default bitmap
        // config, three null fields and all three cache policies ENABLED.
        DEFAULT_REQUEST_OPTIONS = new DefaultRequestOptions(mainDispatcher, defaultDispatcher, fetcherDispatcher, decoderDispatcher, NoneTransition$Factory.NONE, Precision.AUTOMATIC, bitmapConfig, true, false, null, null, null, CachePolicy.ENABLED, CachePolicy.ENABLED, CachePolicy.ENABLED);
    }

    public static final boolean getAllowInexactSize(ImageRequest $this$allowInexactSize) {
        // Ordinal 0 never allows an inexact size and 1 always does. Ordinal 2 allows it only when
        // defined.sizeResolver is null and the request's resolver is a DisplaySizeResolver. Any
        // other ordinal throws.
        switch ($this$allowInexactSize.precision.ordinal()) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                if ($this$allowInexactSize.defined.sizeResolver == null && ($this$allowInexactSize.sizeResolver instanceof DisplaySizeResolver)) {
                    return true;
                }
                return false;
            default:
                throw new HttpException();
        }
    }
}
