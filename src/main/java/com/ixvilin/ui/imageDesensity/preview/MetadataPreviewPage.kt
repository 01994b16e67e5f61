/*
 * Shows a full-screen black pager over the model's items, starting at initialPage. Each page
 * stacks the picture in all the height that is free, then one text line per metadata entry, then a
 * highlighted notice. A translucent top bar drawn over the pager shows a back arrow, the one-based
 * position and a checkbox for the page the pager is on. System back and the arrow both call
 * model.back(). The checkbox passes that page's item to model.toggle. The page count is read from
 * model.items.size, so the pages follow the list.
 */
package com.ixvilin.ui.imageDesensity.preview

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixvilin.R
import com.ixvilin.widget.AppIconImage
import com.ixvilin.widget.iconButton
import java.io.File

/** The photos with a location, from [initialPage]: each with where it was taken and its check box. */
@Composable
fun MetadataPreviewPage(initialPage: Int, model: FcMetadataPreviewViewModel = viewModel()) {
    // initialPage is used only when the state is first remembered. Recomposing with another value
    // does not move the pager.
    val pager = rememberPagerState(initialPage = initialPage) { model.items.size }
    // System back calls the same model.back() as the bar's arrow.
    BackHandler { model.back() }
    // Read once per composition and handed to each attribute's describe call below.
    val context = LocalContext.current
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        HorizontalPager(state = pager, modifier = Modifier.fillMaxSize()) { index ->
            val item = model.items[index]
            Column(Modifier.fillMaxSize()) {
                // A null path becomes File("") instead of skipping the image. weight(1f) gives the
                // picture whatever height the text rows leave.
                AppIconImage(File(item.item.path ?: ""), null, Modifier.weight(1f).fillMaxWidth(), ContentScale.Fit)
                // One line per entry in the map's iteration order, written as the attribute's
                // described name, a colon and the value.
                item.metadata.entries.forEach { (attribute, value) ->
                    Text(
                        "${attribute.describe(context)}: $value",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 13.sp,
                    )
                }
                // Shown on every page, even one whose metadata map is empty.
                Text(
                    stringResource(R.string.found_the_location_information),
                    modifier = Modifier.padding(16.dp),
                    color = Color(0xFFFFD87F),
                    fontSize = 14.sp,
                )
            }
        }
        // The bar is drawn only when there are items, so the items[index] lookup below never runs
        // on an empty list.
        if (model.items.isNotEmpty()) {
            // coerceIn keeps the index valid if the list shrinks while currentPage still points
            // past it. For example, currentPage 4 with 3 items gives 2.
            val index = pager.currentPage.coerceIn(0, model.items.lastIndex)
            val current = model.items[index]
            // Placed after the pager in the Box, so it is drawn on top of the picture.
            // statusBarsPadding moves the 56dp row below the status bar.
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.4f))
                    .statusBarsPadding()
                    .height(56.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppIconImage(
                    Icons.Default.ArrowBack,
                    "back",
                    Modifier.padding(horizontal = 12.dp).size(36.dp).iconButton(20.dp) { model.back() }.padding(4.dp),
                )
                // Shows the one-based position, so index 0 of 3 items reads "1/3".
                Text(
                    "${index + 1}/${model.items.size}",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                )
                // Both the icon and its spoken description follow current.checked.value. A tap
                // passes the item of the page now shown to model.toggle.
                AppIconImage(
                    if (current.checked.value) R.drawable.ic_select_cb else R.drawable.ic_unselect_cb,
                    stringResource(if (current.checked.value) R.string.photo_checked else R.string.photo_unchecked),
                    Modifier.padding(horizontal = 16.dp).size(24.dp).iconButton(12.dp) { model.toggle(current) },
                )
            }
        }
    }
}
