/*
 * Shows a full-screen pager of the model's photos with a translucent bar on top. Each page draws
 * its image through a graphics layer. The layer's scale and offset come from state kept per page,
 * and change with pinch, pan and double tap, with pinch and pan going through ZoomHelper.
 * PhotoPreview owns one MutableState that every page writes to, so a zoomed or panned page can
 * switch off pager swiping. A snapshotFlow of the current page feeds the bar's position and
 * checkbox. Back and checkbox taps are dispatched to the model as actions.
 */
package com.ixvilin.ui.photoPreview

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.iconButton
import media.Photo
import gesture.ZoomHelper
import java.io.File
import kotlin.math.abs

/**
 * The pager APIs used here are opt-in experimental foundation APIs.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PhotoPreview(model: FcPhotoPreviewViewModel = viewModel(), initialPage: Int = 0) {
    // The page count lambda reads model.photos.size, so the pager follows the list. initialPage
    // applies only when the state is first remembered.
    val pagerState = rememberPagerState(initialPage = initialPage) { model.photos.size }
    // Shared by every page. The item that handled the latest transform gesture decides whether the
    // pager can be swiped.
    val userScrollEnabled = remember { mutableStateOf(true) }
    // Holds 0 until the effect's first emission, which carries the pager's current page, so
    // initialPage shows after that.
    val pageIndex = remember { mutableStateOf(0) }
    // Keyed on the remembered pager state, so this runs once per screen. snapshotFlow emits only
    // when currentPage actually changes.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collect {
                // Writing this state recomposes PhotoPreview, which passes the new index to the
                // bar.
                pageIndex.value = it
            }
    }
    // The pager comes first and the bar second, so the bar is drawn on top of the images.
    Box(modifier = Modifier.fillMaxSize()) {
        // System back and the bar's back button dispatch the same action.
        BackHandler {
            model.dispatchAction(PhotoPreviewAction.BackAction)
        }
        // The page count follows photos, so an empty list yields no pages.
        HorizontalPager(
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
            contentPadding = PaddingValues(horizontal = 0.dp),
            userScrollEnabled = userScrollEnabled.value
        ) { index ->
            ImageBrowserItem(model.photos[index], index, pagerState, userScrollEnabled)
        }
        // The bar gets pageIndex, not pagerState.currentPage. Its text and checkbox both index
        // photos with that value.
        PhotoPreviewBar(model, pageIndex.value) {
            model.dispatchAction(PhotoPreviewAction.BackAction)
        }
    }

}

/**
 * Each page keeps its own scale and offset, remembered in that page's composition. The transform
 * lasts only as long as the pager keeps the page composed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageBrowserItem(image: Photo, index: Int, pagerScope: PagerState, userScrollEnable: MutableState<Boolean>) {
    // 1f is the fitted size. Gestures keep it between 1f and 5f, and a double tap toggles it
    // between 1f and 2f.
    val scale = remember { mutableStateOf(1f) }
    // Zero offset leaves the scaled image centred.
    val offset = remember { mutableStateOf(Offset.Zero) }
    // Plain local, not Compose state: it stays Size.Unspecified until the layer block first runs,
    // and the gesture handler reads the size last written there.
    var layerSize = Size.Unspecified

    // 滑动复位条件
    if (index == 0) {
        // Only the item at index 0 watches the pager. Its zoom and pan reset as soon as the
        // current page is anything other than 0.
        LaunchedEffect(Unit) {
            // The first emission is the current page. Later emissions come only when the page
            // changes.
            snapshotFlow { pagerScope.currentPage }
                .collect {
                    // Returning to page 0 does not reset it. Only moving to another page clears
                    // page 0's transform.
                    if (it != 0) {
                        scale.setScaleValue(1f)
                        offset.setOffsetValue(Offset.Zero)
                    }
                }
        }
    }

    // A black surface fills the bars that ContentScale.Fit leaves around pictures of another
    // aspect ratio.
    Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
        // Throws if the photo's path is null.
        val filePath = File(image.file.path!!)
        // A double tap sets scale to 2f only from exactly 1f. Any other scale, such as 3.2f,
        // returns to 1f, and the offset is cleared either way.
        AppIconImage(
            model = filePath,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // The layer block runs at draw time. Reading scale and offset here redraws
                    // only the layer, and it also records the size the gesture bounds use.
                    layerSize = this.size
                    scaleX = scale.getScaleValue()
                    scaleY = scale.getScaleValue()
                    translationX = offset.getOffsetValue().x
                    translationY = offset.getOffsetValue().y

                    // 翻页复位条件
                    val offsetFraction =
                        abs(pagerScope.currentPageOffsetFraction) // offsetFraction会存在负数，0～-1或0～1的取值范围
                    // Zoom and pan are reset only when the absolute fraction is exactly 1f. Any
                    // smaller fraction leaves this page's transform as it is.
                    if (offsetFraction == 1f) {
                        scale.setScaleValue(1f)
                        offset.setOffsetValue(Offset.Zero)
                    }
                }
                .pointerInput("transform") {
                    // 多手势动画
                    with(ZoomHelper) {
                        // Scale is multiplied by zoom and clamped to 1..5, so 4f with zoom 1.5f
                        // gives 6f, stored as 5f. Pan is multiplied by the new scale before
                        // calculateOffset bounds it by layerSize.
                        detectTransformGestures(
                            onGesture = { _, pan, zoom, _ ->
                                var isOffset = false
                                if (zoom != 1f) isOffset = true
                                scale.setScaleValue((scale.getScaleValue() * zoom).coerceAtLeast(1f))
                                scale.setScaleValue(if (scale.getScaleValue() > 5f) 5f else scale.getScaleValue())
                                val newOffset = offset.getOffsetValue() + pan * scale.getScaleValue()
                                if (zoom == 1f) {
                                    // On a pure pan, isOffset becomes the negation of the
                                    // callback's argument. During a pinch it stays true, so pager
                                    // scrolling is switched off.
                                    offset.setOffsetValue(ZoomHelper.calculateOffset(layerSize, scale.getScaleValue(), newOffset) {
                                        isOffset = it.not()
                                    })
                                } else {
                                    // The lambda returns isOffset, the same flag whose negation is
                                    // written to userScrollEnable.
                                    offset.setOffsetValue(ZoomHelper.calculateOffset(layerSize, scale.getScaleValue(), newOffset))
                                }
                                userScrollEnable.value = isOffset.not()
                                isOffset
                            }
                        )
                    }
                }
                .pointerInput("tap") {
                    // 点击手势
                    detectTapGestures(
                        onDoubleTap = {
                            scale.setScaleValue(if (scale.getScaleValue() == 1f) 2f else 1f)
                            offset.setOffsetValue(Offset.Zero)
                        }
                    )
                },
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Draws a 56dp translucent row below the status bar with three parts: a back arrow, a centred
 * "position/total" label and the checkbox of the photo at index. index is the pageIndex that
 * PhotoPreview passes in, so it starts at 0 until the pager's page is first collected.
 */
@Composable
fun PhotoPreviewBar(viewModel: FcPhotoPreviewViewModel, index: Int, backClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.4f))
            .statusBarsPadding()
            .height(56.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxHeight()
        ) {
            // The tint turns the arrow white against the dark bar. The 4dp inner padding shrinks
            // the drawn arrow inside its 36dp touch area.
            Image(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "back",
                modifier = Modifier
                    .align(alignment = Alignment.CenterVertically)
                    .padding(horizontal = 12.dp)
                    .size(36.dp)
                    .iconButton(20.dp) { backClick() }
                    .padding(4.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
            // One-based position over the total, e.g. index 2 of 5 shows "3/5".
            Text(
                text = (index + 1).toString() + "/" + viewModel.photos.size.toString(),
                modifier = Modifier
                    .align(alignment = Alignment.CenterVertically)
                    .weight(1f),
                color = Color.White,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            // index must lie within photos, and the checkbox reflects that photo's selected
            // state.
            AppIconImage(
                resId = if (viewModel.photos[index].selected.value) {
                    // Drawable used while the photo's selected flag is true.
                    R.drawable.ic_checkbox_selected
                } else {
                    // Drawable used while the flag is false.
                    R.drawable.ic_checkbox_un_select
                },
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(24.dp)
                    .iconButton(12.dp) {
                        // Toggles the photo on the page currently shown, not a captured copy of
                        // it.
                        viewModel.dispatchAction(PhotoPreviewAction.TogglePhotoAction(viewModel.photos[index]))
                    }
                    .align(alignment = Alignment.CenterVertically)
            )

        }
    }
}

/**
 * These four helpers only read or write .value. The gesture and reset code goes through them for
 * scale and offset.
 */
private fun MutableState<Float>.setScaleValue(scale: Float) {
    this.value = scale
}

private fun MutableState<Float>.getScaleValue(): Float {
    return this.value
}

/**
 * The offset counterpart of the scale helpers above.
 */
private fun MutableState<Offset>.getOffsetValue(): Offset {
    return this.value
}

private fun MutableState<Offset>.setOffsetValue(offset: Offset) {
    this.value = offset
}
