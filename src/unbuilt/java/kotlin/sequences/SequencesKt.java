/*
 * Small sequence helpers: take the first element, build a seed-driven sequence, build a
 * mapped-then-filtered sequence, and copy a sequence into a list.
 */
package kotlin.sequences;

import coil.size.Dimension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import okhttp3.Handshake$peerCertificates$2;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {
    /**
     * Returns null both for an empty sequence and when the first element is itself null, so
     * callers cannot tell those apart.
     */
    public static final Object firstOrNull(Sequence sequence) {
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        return iterator.next();
    }

    public static final Sequence generateSequence(Object seed, Function1 nextFunction) {
        // A null seed yields the empty sequence without ever calling nextFunction.
        return seed == null ? EmptySequence.INSTANCE : new GeneratorSequence(0, new Handshake$peerCertificates$2(17, seed), nextFunction);
    }

    public static final FilteringSequence mapNotNull(Sequence sequence, Function1 transform) {
        return new FilteringSequence(0, new GeneratorSequence(1, sequence, transform));
    }

    /**
     * Avoids an ArrayList for small results: no elements gives EmptyList, and one element gives a
     * single-item list from listOf.
     */
    public static final List toList(Sequence sequence) {
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return Dimension.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
