/*
 * Resource attribute IDs grouped as the RecyclerView styleable.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130837516, 2130837517, 2130837518, 2130837519, 2130837520, 2130837540, 2130837556, 2130837576, 2130837577};
}
