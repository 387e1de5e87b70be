/*
 * Builds the per-index row content for two lazy lists: the VOD category column and a series'
 * episode list. Each class holds its list and collaborators, and its invoke(index) composable
 * reads the item at that index, wraps remembered click and focus actions around it, and hands them
 * to a row composable. The category rows route focus so that catFocus lands on the selected tab.
 * The episode rows route it so that episodeFocus lands on the row at continueCount.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.SeriesInfo

// Item content for the VOD category column and for a series' episode list.
internal class CategoryRailItem(
  private val rails: List<Category>,
  private val section: VodController.Section,
  private val catFocus: FocusRequester,
  private val vod: VodController,
  private val onOk: () -> Unit,
  private val continueCount: Int,
) {
  /**
   * Expects index to be within rails; an index outside the list throws from the list lookup.
   */
  @Composable
  operator fun invoke(index: Int) {
    val cat =
      rails[index]
    val isSelected =
      cat.id == section.selectedCategory
    // "Continue watching" and "favorites" pseudo-categories.
    val isSpecial =
      cat.id ==
        "__continue__" ||
        cat.id == "__vodfav__"
    // Keyed on vod, section, cat and onOk, so the action object is rebuilt only when one of these
    // changes rather than on every recomposition.
    val onActivate =
      remember(
        vod,
        section,
        cat,
        onOk,
      ) {
        PosterGridCategoryAction(
          vod =
            vod,
          sec =
            section,
          category =
            cat,
          onSelected =
            onOk,
        )
      }
    val onFocusCb =
      remember(
        vod,
        section,
        cat,
      ) {
        PosterGridAction(
          vod =
            vod,
          sec =
            section,
          item =
            cat,
          classId = 3,
        )
      }
    // Only a row whose id matches section.selectedCategory attaches catFocus, which is why a focus
    // request on catFocus lands on the selected tab.
    FocusRow(
      onClick =
        onActivate,
      modifier =
        Modifier.fillMaxWidth()
          .height(33.dp)
          .then(
            if (isSelected) {
              Modifier.focusRequester(
                catFocus,
              )
            } else {
              Modifier
            },
          ),
      selected =
        isSelected,
      onFocus =
        onFocusCb,
    ) {
      VodCategoryLabel(cat, isSpecial, isSelected, continueCount, section)(this, it)
    }
    // Divider below the second row.
    if (index == 1) {
      // A 1 dp line in the theme's divider colour, inset 8 dp horizontally.
      Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp).fillMaxWidth().height(1.dp).background(LocalThemeDef.current.colors.divider, RectangleShape))
    }
  }
}

/**
 * Rows are built from episodes by index, and continueCount decides which row receives
 * episodeFocus.
 */
internal class EpisodeRowItem(
  private val episodes: List<Episode>,
  private val vod: VodController,
  private val detail: SeriesInfo,
  private val continueCount: Int,
  private val episodeFocus: FocusRequester,
  private val startListBack: FocusRequester,
) {
  @Composable
  operator fun invoke(index: Int) {
    val ep =
      episodes[index]
    // Progress is looked up under "e:" followed by the episode id, so an episode with id 42 is
    // read from the key "e:42".
    val progress =
      vod.watch[
        "e:" +
          ep.id,
      ]
    val onClick =
      run {
        remember(
          vod,
          detail,
          ep,
        ) {
          PosterGridAction(
            vod =
              vod,
            sec =
              detail,
            item =
              ep,
            classId = 2,
          )
        }
      }
    // episodeFocus goes to the row at index continueCount. If continueCount is at least the list
    // size, no row gets it.
    val rowModifier =
      Modifier
        .then(
          if (index ==
            continueCount
          ) {
            Modifier.focusRequester(episodeFocus)
          } else {
            Modifier
          },
        ).then(
          if (index ==
            0
          ) {
            run {
              // Only the first row sees key events before its children, handing them to
              // SeriesDetailKeyHandler with the startListBack requester; every other row gets a
              // plain Modifier here.
              Modifier.onPreviewKeyEvent(
                remember {
                  // Has no keys, so the handler is created once while this row stays at index 0.
                  SeriesDetailKeyHandler(
                    startListBack = startListBack,
                  )
                },
              )
            }
          } else {
            Modifier
          },
        )
    EpisodeRow(
      ep,
      progress,
      onClick,
      rowModifier,
    )
  }
}
