/*
 * Draws the deep clean screen in three stages driven by DeepCleanViewModel. Without storage
 * permission it shows only NoPermissionTips. While scanProgress is under 100 it shows the animated
 * scan. After that it lists each stored result list from viewState with its count and total size.
 * Rows and the done button only dispatch a DeepCleanAction, and every return to the screen
 * dispatches Resume so the lists are read again.
 */
package com.ixvilin.ui.deepClean

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cleanup.CleanItem
import com.ixvilin.R
import com.ixvilin.ui.photos.imagesClean.ListenerLifeCycleResume
import com.ixvilin.ui.root.RootNavigator
import com.ixvilin.util.FileSizeFormatter
import com.ixvilin.widget.NoPermissionTips
import com.ixvilin.widget.appBar
import com.ixvilin.widget.scanAnimation
import com.ixvilin.widget.titleButton
import theme.AppColors

/**
 * The deep clean: scans for duplicate, similar and screenshot pictures, big files, copies and
 * empty folders, then lists each kind with its count and size; a row opens its page.
 */
@Composable
fun DeepCleanPage(model: DeepCleanViewModel = viewModel()) {
    // Back is routed through RootNavigator.onBackPressed in every stage, both during the scan and
    // on the result list.
    BackHandler { RootNavigator.onBackPressed() }
    ListenerLifeCycleResume { model.dispatchAction(DeepCleanAction.Resume) }
    val state = model.viewState
    Column(Modifier.fillMaxSize().background(AppColors.backgroundColor())) {
        appBar(stringResource(R.string.deep_clean), showDivider = false)
        // The grant is read once into remembered local state and is changed only by the tips
        // callback below; Resume does not touch it.
        var granted by remember { mutableStateOf(model.hasPermission()) }
        if (!granted) {
            NoPermissionTips { isGranted, requested ->
                granted = isGranted
                // Init is sent only when the grant came from a request made through these tips,
                // not when the callback reports an existing grant.
                if (isGranted && requested) model.dispatchAction(DeepCleanAction.Init)
            }
            // return@Column ends this column's content early, so the app bar stays and nothing
            // under it is drawn.
            return@Column
        }
        if (state.scanProgress < 100) {
            // Each step of progress is animated over getAnimTime(progress) milliseconds, so the
            // duration can differ from one stage to the next.
            scanAnimation(
                modifier = Modifier.fillMaxSize(),
                progress = animateIntAsState(state.scanProgress, tween(model.getAnimTime(state.scanProgress)), label = "").value,
                tips = stringResource(R.string.deep_scan),
            )
            return@Column
        }
        // weight(1f) keeps room below for the done button; the rows scroll when they do not fit.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            DeepCleanRow(stringResource(R.string.duplicate_images), state.duplicatePhotos) { model.dispatchAction(DeepCleanAction.ImageDuplicate) }
            DeepCleanRow(stringResource(R.string.similar_photos), state.similarPhotos) { model.dispatchAction(DeepCleanAction.ImageSimilar) }
            DeepCleanRow(stringResource(R.string.screenshots), state.screenshots) { model.dispatchAction(DeepCleanAction.ImageScreenshot) }
            DeepCleanRow(stringResource(R.string.big_file), state.bigFiles) { model.dispatchAction(DeepCleanAction.BigFile) }
            DeepCleanRow(stringResource(R.string.duplicate_file), state.duplicateFiles) { model.dispatchAction(DeepCleanAction.Duplicate) }
            DeepCleanRow(stringResource(R.string.empty_folder), state.emptyFolders) { model.dispatchAction(DeepCleanAction.EmptyFolder) }
            // The picture hub sums the three picture lists, so its count and size equal those
            // three rows together, and a file in two lists is counted twice.
            DeepCleanRow(stringResource(R.string.images_clean), state.duplicatePhotos + state.similarPhotos + state.screenshots) {
                model.dispatchAction(DeepCleanAction.ImageAll)
            }
            DeepCleanRow(stringResource(R.string.home_func_app_manager), null) { model.dispatchAction(DeepCleanAction.AppManager) }
        }
        titleButton(Modifier.fillMaxWidth().padding(16.dp), stringResource(R.string.done)) {
            model.dispatchAction(DeepCleanAction.Complete)
        }
    }
}

/** One kind of finding: its name, how many and how large ([items] null: a plain link). */
@Composable
private fun DeepCleanRow(title: String, items: List<CleanItem>?, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(AppColors.cardBackground(), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A list of 3 items reads "Title (3)"; a null list shows the bare title.
        Text(
            if (items == null) title else "$title (${items.size})",
            color = AppColors.primaryText(),
            fontSize = 15.sp,
        )
        Spacer(Modifier.weight(1f))
        if (items != null) {
            Box {
                // Adds each item's size field before formatting; for example, items of 1024 and
                // 2048 give 3072.
                Text(FileSizeFormatter.format(items.sumOf { it.size }), color = AppColors.textMuted(), fontSize = 14.sp)
            }
        }
    }
}
