/*
 * Renders one photo group in a lazy list. It looks up the group by index and shows a white caption
 * from the photo_s_size string, filled with the formatted count value. It then hands the group's
 * body to groupContent with the same item scope and view model.
 */
package com.ixvilin.ui.photos

import media.PhotoGroup
import util.format
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R

class PhotoItemContent(
    private val photos: List<PhotoGroup>,
    private val model: FcPhotosViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within photos, otherwise the lookup throws before anything is drawn.
        with(photos[index], {
            Text(
                text = stringResource(
                    R.string.photo_s_size,
                    format(count.value)
                ),
                color = Color.White,
                fontSize = 14.sp,
                modifier = Modifier.padding(
                    top = 20.dp,
                    bottom = 12.dp
                )
            )
            // Inside with, this is the PhotoGroup at index, not the PhotoItemContent.
            groupContent(scope, this, model)
        })
    }
}
