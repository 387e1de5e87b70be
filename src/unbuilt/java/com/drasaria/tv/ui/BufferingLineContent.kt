/*
 * Composable body used in two modes chosen by the constructor, with its fields reused. In classId
 * 0, color is a packed colour and tDelegate is an animation state. In classId 1, color carries a
 * time in milliseconds that is compared against guide entries, and tDelegate holds the
 * AppViewModel. Mode 0 draws a bar 30% of the available width that slides from off the left edge
 * to past the right edge as the animation value goes from 0 to 1. Mode 1 builds a full-size box
 * holding the player status line, a back hint and, while something plays, a bottom band with the
 * logo, channel header, programme title, progress bar and times.
 */
package com.drasaria.tv.ui

import androidx.collection.internal.Lock
import androidx.compose.animation.AnimatedVisibilityScopeImpl
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import coil.size.Dimension
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.EpgEntry
import java.util.Date
import kotlin.math.MathKt

// classId 0: sweeping buffering bar; classId 1: live player overlay with now/next guide info.
class BufferingLineContent private constructor(
    @JvmField val classId: Int,
    @JvmField val color: Long,
    @JvmField val tDelegate: Any
) : Function3<Any, ComposerImpl, Int, Unit> {
    /**
     * In channel-guide mode the time goes into the color field and the model into tDelegate, so
     * every read in invoke must cast by classId.
     */
    constructor(color: Long, state: InfiniteTransition.TransitionAnimationState<*, *>) : this(0, color, state)
    constructor(model: AppViewModel, now: Long) : this(1, now, model)

    override fun invoke(receiver: Any, composer: ComposerImpl, changed: Int) {
        when (classId) {
            0 -> {
                val scope = receiver as BoxWithConstraintsScopeImpl
                // The body is skipped only when the masked flags equal 18 and the composer is
                // skipping. This needs the force bit clear, the scope reported unchanged (2) and
                // the 16 bit set by the caller. Example: changed 0 with an unchanged scope gives
                // 2, which does not match, so the bar is drawn.
                if (((if ((6 and changed) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed)
                                and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val constraints = scope.constraints
                    val hasBoundedWidth = Constraints.getHasBoundedWidth_impl(constraints)
                    val density = scope.density
                    // The bar is 30% of the maximum width in dp. Example: 1920 px at density 2 is
                    // 960 dp, giving a 288 dp bar. Unbounded width gives infinity.
                    val barWidth = (if (hasBoundedWidth)
                        density.toDp_u2uoSUM(Constraints.getMaxWidth_impl(constraints))
                    else Float.POSITIVE_INFINITY) * 0.3f
                    // The bar starts fully hidden beyond the left edge.
                    val startX = -barWidth
                    val travel = (if (Constraints.getHasBoundedWidth_impl(constraints))
                        density.toDp_u2uoSUM(Constraints.getMaxWidth_impl(constraints))
                    else Float.POSITIVE_INFINITY) + barWidth
                    // The animated value is read on every composition, so the offset follows the
                    // running transition.
                    val progress = ((tDelegate as InfiniteTransition.TransitionAnimationState<*, *>)
                            .`value$delegate`.value as Number).toFloat()
                    // The bar is a full-height rectangle of the packed colour, moved horizontally
                    // by progress × travel + startX.
                    BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.width_3ABfNKs(
                            OffsetKt.`offset_VpY3zN4$default`(progress * travel + startX), barWidth)
                            .then(SizeKt.FillWholeMaxHeight), color, ColorKt.RectangleShape), composer, 0)
                }
            }
            else -> {
                val scope = receiver as AnimatedVisibilityScopeImpl
                val now = color
                val companion = Modifier.Companion
                val element = SizeKt.FillWholeMaxSize
                val alignment = Alignment.TopStart
                val policy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                val compoundKeyHash = composer.compoundKeyHash
                val map = composer.currentCompositionLocalScope()
                val modifier = Actual_jvmKt.materializeModifier(composer, element)
                val constructor = ComposeUiNode.Companion.Constructor
                // Opens the box layout node. A new node is created on first composition and the
                // existing node is reused afterwards, and the setters below then apply the measure
                // policy, locals, key hash and modifier to it.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The key hash is written only on insert or when it differs from the remembered
                // one, so an unchanged hash is not applied again.
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    composer.updateRememberedValue(compoundKeyHash)
                    composer.apply(compoundKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                val instance = BoxScopeInstance
                // Replace groups around conditional content keep the composition slots aligned
                // whether or not the branch runs. Each one is closed by end(false).
                composer.startReplaceGroup(159590705)
                val model = tDelegate as AppViewModel
                // The status line appears only while a channel plays. It receives whether an error
                // text is set and whether any retries have happened, and it sits 30 dp from the
                // start and 22 dp from the top.
                if (model.playing != null) {
                    PlayerStatusLine(model, (model.`playerError$delegate`.value as String?) != null,
                            model.retries > 0,
                            OffsetKt.`padding_qDBjuR0$default`(instance.align(alignment), 30f, 22f, 0.0f, 0.0f, 12),
                            composer, 8)
                }
                composer.end(false)
                composer.startReplaceGroup(27951783)
                val colors = (composer.consume(LocalThemeDef) as ThemeDef).colors
                composer.end(false)
                val hintSp = MathKt.getSp(11.5)
                val hintWeight = FontWeight.Medium
                // The hint sits at the top end, 22 dp down and 30 dp in from the end edge.
                val hintModifier = OffsetKt.`padding_qDBjuR0$default`(instance.align(Alignment.TopEnd),
                        0.0f, 22f, 30f, 0.0f, 9)
                val hintBackground = ColorKt.Color(3204777739L)
                val smallGap = 5f
                // The hint is drawn in the theme text colour at 11.5 sp medium, on a rounded
                // background with 5 dp corners and 10 dp by 6 dp padding.
                TextKt.Text__4IGK_g("◀ Back = channels & categories",
                        OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(hintModifier, hintBackground,
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(smallGap)), 10f, 6f),
                        colors.text, hintSp, null, hintWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 199686, 0, 131024)
                val playing = model.playing
                composer.startReplaceGroup(159623273)
                if (playing != null) {
                    // A missing guide becomes an empty list, which leaves both current and next
                    // null.
                    val guide: List<EpgEntry> = model.guideFor(playing) ?: emptyList()
                    // Programme airing now, then the first one starting after it ends.
                    val current = guide.firstOrNull { now < it.end && it.start <= now }
                    // Example: with entries A from 10:00 to 11:00 and B from 11:00 to 12:00, and
                    // now at 10:30, current is A and next is B, since B starts at A's end. With no
                    // current entry, next is the first entry starting at or after now, in list
                    // order.
                    val next = guide.firstOrNull { it.start >= (current?.end ?: now) }
                    val bottomCenter = Alignment.BottomCenter
                    // A 125 dp gradient band across the bottom, declared before the row so that
                    // the row is drawn over it.
                    val shadeModifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(instance.align(bottomCenter), 1.0f),
                            125f)
                    val fadeTop = Color(ColorKt.Color(329483).toULong())
                    val fadeBottom = ColorKt.Color(4060415755L)
                    BoxKt.Box(ImageKt.`background$default`(shadeModifier,
                            Lock.`verticalGradient_8A_3gB4$default`(listOf(fadeTop, Color(fadeBottom.toULong())),
                                    0.0f, 0.0f, 14), null, 6), composer, 0)
                    val rowBase = SizeKt.fillMaxWidth(instance.align(bottomCenter), 1.0f)
                    val edge = 35f
                    // The row is inset 35 dp at the start and end and 28 dp from the bottom. Its
                    // children are 14 dp apart and aligned to the bottom.
                    val rowModifier = OffsetKt.`padding_qDBjuR0$default`(rowBase, edge, 0.0f, edge, 28f, 2)
                    val vertical = Alignment.Bottom
                    val horizontalStart = Arrangement.Start
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(14f), vertical, composer, 54)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = Actual_jvmKt.materializeModifier(composer, rowModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor
                    // The second layout node, for the row, repeats the same create-or-reuse and
                    // setter sequence as the outer box.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        composer.updateRememberedValue(rowKeyHash)
                        composer.apply(rowKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    AnchoredGroupPath.set_impl(composer, rowMaterialized, setModifier)
                    val rowScope = RowScopeInstance
                    // A 60 by 33 dp channel logo comes first in the row.
                    ChannelLogo(playing, SizeKt.size_VpY3zN4(companion, 60f, 33f), 11.5f, composer, 432, 0)
                    // Weight 1 gives the column all the row width left after the logo and the time
                    // text.
                    val columnModifier = with(rowScope) { companion.weight(1.0f) }
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(smallGap),
                            Alignment.Start, composer, 6)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = Actual_jvmKt.materializeModifier(composer, columnModifier)
                    // The third node is the text column, with children 5 dp apart and aligned to
                    // the start.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, columnMaterialized, setModifier)
                    val num = playing.num
                    // Numbers of zero or below are dropped from the header. Example: num 7 and
                    // name "News" give "7 · News", while num 0 gives "News".
                    val number: Int? = if (num <= 0) null else num
                    val numberText = number?.toString()
                    val name = playing.name
                    val header = listOfNotNull(numberText, name).joinToString(" · ")
                    // A favourite channel gets a trailing star after two spaces.
                    val favorite = model.favorites.contains(playing.streamId)
                    var nextLine = ""
                    TextKt.Text__4IGK_g(header + (if (favorite) "  ★" else ""), null, Dimension.getBlue(composer),
                            MathKt.getSp(11.5), null, null, Dimension.getMono(composer), 0L, null, null, 0L, 0, false,
                            0, 0, null, null, composer, 3072, 0, 130994)
                    // With no programme airing now, the channel name stands in as the big title.
                    val title = current?.title ?: name
                    TextKt.Text__4IGK_g(title, null, Dimension.getWhite(composer), MathKt.getSp(25.5), null,
                            FontWeight.Black, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 199680,
                            3120, 120786)
                    composer.startReplaceGroup(1432971732)
                    if (current != null) {
                        val start = current.start
                        // The fill is the elapsed share of the programme, with its length forced
                        // to at least 1 ms so a zero-length entry does not divide by zero.
                        // Example: start at 10:00, end at 11:00, now at 10:30 gives 0.5.
                        ProgressBar_iJQMabo((now - start).toFloat()
                                / Dimension.coerceAtLeast(current.end - start, 1L),
                                Color.`copy_wmQWz5c$default`(Color.White, 0.15f), composer, 48, 0)
                    }
                    composer.end(false)
                    // end(true) closes the column node. Each startReusableNode must be matched
                    // like this, in reverse order of opening.
                    composer.end(true)
                    composer.startReplaceGroup(1855993645)
                    if (current != null) {
                        // The time text is drawn only with a current programme, so a next entry
                        // alone shows nothing. Start and end use different formatters.
                        val from = shortFmt.format(Date(current.start))
                        val until = clockFmt.format(Date(current.end))
                        // The next title goes on a second line, within the text's line limit.
                        if (next != null) {
                            nextLine = "\nNext · " + next.title
                        }
                        val timeText = "$from – $until$nextLine"
                        val desc = Dimension.getDesc(composer)
                        val timeSp = MathKt.getSp(11.5)
                        val lineHeight = MathKt.getSp(18.5)
                        val timeWeight = FontWeight.Medium
                        // The time block is 180 dp wide and right-aligned, at 11.5 sp with 18.5 sp
                        // line height.
                        TextKt.Text__4IGK_g(timeText, SizeKt.width_3ABfNKs(companion, 180f), desc, timeSp, null,
                                timeWeight, null, 0L, null, TextAlign.End, lineHeight, 2, false, 2, 0, null, null,
                                composer, 199728, 3126, 119248)
                    }
                    composer.end(false)
                    // Closes the row node.
                    composer.end(true)
                }
                composer.end(false)
                // Closes the outer box node opened at the start of this mode.
                composer.end(true)
            }
        }
    }
}
