/*
 * Draws the contents of one left-menu row inside a Compose Row, choosing a layout from a class id
 * fixed by whichever constructor built the instance. Menu rows show a 14 dp icon and, when
 * expanded, a label. Channel rows show a fixed-width number, a logo, a weighted column with the
 * name and an optional playing tag, then an optional star. The two boolean fields mean different
 * things for each row type, and the focus flag passed to invoke drives colours, the marquee and
 * skipping. Each colour is read inside its own replace group so the slot table stays balanced.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil.size.Dimension
import com.drasaria.tv.MenuItem
import com.drasaria.tv.data.Channel

/**
 * Row content of a left-menu entry: either a [MenuItem] (icon and label) or a
 * [Channel] (number, logo, name, playing marker and favourite star).
 */
class MenuEntryContent : (RowScopeInstance, Boolean, ComposerImpl, Int) -> Unit {

    /**
     * Only valid for instances built with the Channel constructor; on a menu-item instance this
     * cast would fail.
     */
    private val channel: Channel
        get() = item as Channel

    // For channel rows this marks a favourite.
    val selected: Boolean

    // For channel rows this marks the channel that is playing.
    val expanded: Boolean
    /**
     * Holds either a MenuItem or a Channel; classId decides which cast invoke applies.
     */
    val item: Any

    /**
     * Menu-row constructor: selected brightens the tint and bolds the label, and expanded shows
     * the label beside the icon.
     */
    constructor(selected: Boolean, item: MenuItem, expanded: Boolean) {
        classId = 0
        this.selected = selected
        this.item = item
        this.expanded = expanded
    }

    /**
     * 0 for menu rows and 1 for channel rows; only the constructors set it, so an instance always
     * takes the same branch of invoke.
     */
    private val classId: Int

    /**
     * Channel-row constructor; its argument order differs from the menu constructor, with the
     * channel first.
     */
    constructor(channel: Channel, selected: Boolean, expanded: Boolean) {
        classId = 1
        item = channel
        this.selected = selected
        this.expanded = expanded
    }

    /**
     * Composable body that the Row calls with the focus flag; changed carries the caller's
     * per-argument change bits, which decide whether the body can be skipped.
     */
    override fun invoke(
        row: RowScopeInstance,
        focused: Boolean,
        composer: ComposerImpl,
        changed: Int,
    ) {
        when (classId) {
            0 -> {
                // Bits 16 and 32 record whether focused is known to be the same or changed; when
                // the caller left both bits zero, the composer compares the value itself.
                val dirty = if ((changed and 48) == 0) {
                    changed or (if (composer.changed(focused)) 32 else 16)
                } else {
                    changed
                }
                // Skip when the focus flag is unchanged.
                if ((dirty and 145) == 144 && composer.skipping) {
                    // Example: changed 128 with an unchanged focus gives dirty 144, and 144 and
                    // 145 is 144, so an already composed row is skipped; bit 1 set or a changed
                    // focus forces recomposition.
                    composer.skipToGroupEnd()
                } else {
                    val tint: Long
                    // The tint is dim only when the row is neither focused nor selected, otherwise
                    // white; the same tint colours both the icon and the label.
                    if (!focused && !selected) {
                        // Each colour branch opens two nested replace groups with their own keys
                        // and closes both before continuing, so switching branches replaces slots
                        // rather than misaligning them.
                        composer.startReplaceGroup(1342822238)
                        composer.startReplaceGroup(-1822711637)
                        val colors = composer.consume(LocalThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        tint = colors.dim
                    } else {
                        composer.startReplaceGroup(1342821824)
                        composer.startReplaceGroup(-1129275475)
                        val colors = composer.consume(LocalThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        tint = colors.white
                    }
                    val menuItem = item as MenuItem
                    // The icon is a fixed 14 dp square whatever the expansion state.
                    IconKt.Icon_ww6aTOc(
                        KfIcons.forMenu(menuItem),
                        SizeKt.size_3ABfNKs(Modifier, 14f),
                        tint,
                        composer,
                        432,
                    )

                    // Collapsed rows show only the icon. Settings gets a 7 dp gap and 12.5 sp
                    // text; every other item gets 9 dp and 13.5 sp.
                    if (expanded) {
                        OffsetKt.Spacer(
                            composer,
                            SizeKt.width_3ABfNKs(Modifier, if (menuItem == MenuItem.SETTINGS) 7f else 9f),
                        )
                        // The label is a single line without soft wrapping; selected items are
                        // bold and others medium.
                        TextKt.Text__4IGK_g(
                            menuItem.label,
                            null,
                            tint,
                            if (menuItem == MenuItem.SETTINGS) 12.5.sp else 13.5.sp,
                            null,
                            if (selected) FontWeight.Bold else FontWeight.Medium,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            1,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            3456,
                            118738,
                        )
                    }
                }
            }
            else -> {
                // Reinterprets the shared fields for channel rows.
                val favorite = selected
                val playing = expanded
                var dirty = changed
                // Row-scope bits are 4 when the composer sees the row as changed and 2 when it is
                // the same, unless the caller already set bits in mask 6.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.changed(row)) 4 else 2) or changed
                }
                // Skip when neither the row scope nor the focus flag changed.
                if (((if ((changed and 48) == 0) dirty or (if (composer.changed(focused)) 32 else 16)
                        else dirty) and 147) == 146 && composer.skipping) {
                    // Example: changed 128 with the row and focus unchanged gives 128 or 2 or 16 =
                    // 146, which matches under mask 147, so the row skips while the composer is
                    // skipping.
                    composer.skipToGroupEnd()
                } else {
                    val channel = channel
                    // A non-positive number such as 0 renders as an empty string, while its 24 dp
                    // slot still reserves the column.
                    val chNum = if (channel.num > 0) channel.num.toString() else ""
                    val numColor: Long
                    // The number is white when focused, the theme's star colour when the global
                    // theme is retro, and faint otherwise; each branch balances its own groups.
                    if (focused) {
                        composer.startReplaceGroup(-1560188334)
                        composer.startReplaceGroup(-1129275475)
                        val colors = composer.consume(LocalThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        numColor = colors.white
                    } else if (ThemeState.current.id == ThemeId.RETRO) {
                        composer.startReplaceGroup(-1560186511)
                        composer.startReplaceGroup(2008163271)
                        val colors = composer.consume(LocalThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        numColor = colors.star
                    } else {
                        composer.startReplaceGroup(-1560186126)
                        composer.startReplaceGroup(854092099)
                        val colors = composer.consume(LocalThemeDef).colors
                        composer.end(false)
                        composer.end(false)
                        numColor = colors.faint
                    }
                    // Used as the font family of the channel number.
                    val mono = Dimension.getMono(composer)

                    TextKt.Text__4IGK_g(
                        chNum,
                        SizeKt.width_3ABfNKs(Modifier, 24f),
                        numColor,
                        10.5.sp,
                        null,
                        null,
                        mono,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        null,
                        null,
                        composer, 3120, 3072, 122800,
                    )

                    // The same 4 dp gap separates the number from the logo and, for favourites,
                    // the column from the star.
                    val gap = 4f
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier, gap))
                    // The logo is drawn in a 46 by 25 dp box.
                    ChannelLogo(
                        channel,
                        SizeKt.size_VpY3zN4(Modifier, 46f, 25f),
                        0f,
                        composer, 48, 4,
                    )

                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier, 8f))
                    // The column takes weight 1, so it fills whatever width the fixed number,
                    // spacers, logo and star leave.
                    val modifier = row.weight(1.0F)
                    // Inline Column layout: the measure policy stacks children top to bottom,
                    // aligned to the start.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Actual_jvmKt.materializeModifier(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    // Creates the layout node on first composition and reuses the existing node
                    // afterwards, then applies the policy, composition locals, key hash and
                    // modifier.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insertion or when the remembered value
                    // differs, which skips a redundant node update.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Modifier$_CC`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    val nameColor = Dimension.getWhite(composer)
                    val nameSize = 12.sp
                    // A focused row scrolls a long name with a marquee; unfocused names stay on
                    // one line without wrapping.
                    val nameModifier: Modifier =
                        if (focused) ImageKt.`basicMarquee_1Mj1MLw$default`() else Modifier
                    TextKt.Text__4IGK_g(
                        channel.name,
                        nameModifier,
                        nameColor,
                        nameSize,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        null,
                        composer, 199680, 3120, 120784,
                    )

                    // This group around the optional playing tag keeps the slot layout stable when
                    // the tag appears or disappears.
                    composer.startReplaceGroup(1195933351)
                    // The tag is white on a focused row and accent-coloured otherwise; only one of
                    // the two inner groups opens, so a single end closes it.
                    if (playing) {
                        val playingColor: Long
                        if (focused) {
                            composer.startReplaceGroup(1195935569)
                            playingColor = Dimension.getWhite(composer)
                        } else {
                            composer.startReplaceGroup(1195935986)
                            playingColor = Dimension.getAccent(composer)
                        }
                        composer.end(false)

                        TextKt.Text__4IGK_g(
                            "▶ PLAYING",
                            null,
                            playingColor,
                            9.sp,
                            null,
                            FontWeight.Bold,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer, 199686, 0, 131026,
                        )

                    }

                    // Closes the playing-tag group, then the column node opened by
                    // startReusableNode; leaving out either end leaves the composer unbalanced.
                    composer.end(false)
                    composer.end(true)
                    // The star appears only for favourites, after the column at the row's end; it
                    // is white when focused and star-coloured otherwise.
                    if (favorite) {
                        OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier, gap))
                        val starColor: Long
                        if (focused) {
                            composer.startReplaceGroup(-1560155566)
                            starColor = Dimension.getWhite(composer)
                        } else {
                            composer.startReplaceGroup(-1560155151)
                            starColor = Dimension.getStar(composer)
                        }
                        composer.end(false)
                        TextKt.Text__4IGK_g(
                            "★",
                            null,
                            starColor,
                            11.5.sp,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer, 3078, 0, 131058,
                        )

                    }
                }
            }
        }
    }
}
