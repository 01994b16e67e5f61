/*
 * Draws the home screen's top block: a column with a title bar and the header, with a background
 * tinted by the model's warning and permission state. While the permission is missing, it is
 * checked again through a resume listener, and the result goes into model.hasPermission. That
 * field then sets the background colour.
 */
package com.ixvilin.ui.home.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ixvilin.ui.photos.imagesClean.ListenerLifeCycleResume
import theme.AppColors

class HomeColumnSection(private val model: FcHomeViewModel) {
    @Composable
    fun RenderColumn(scope: LazyItemScope) {
        // The listener is only composed while hasPermission is false. Once a check returns true,
        // the next composition drops it.
        if (!model.hasPermission) {
            ListenerLifeCycleResume {
                model.hasPermission = model.checkPermission()
            }
        }
        // The warning colour needs both flags: isWarnings true with no permission still gets the
        // normal colour.
        Column(
            modifier = Modifier.background(
                color = if (model.isWarnings && model.hasPermission) AppColors.warningColor() else AppColors.normalColor()
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BarTitle(showMenu = false)
            HeaderView(model)
        }
    }
}
