/*
 * Draws one row of the running-app list for a given index in a lazy list. The row shows the app's
 * icon, its label and an outlined button. Pressing the button dispatches AppInfoState for that
 * item to the view model. The item's canStop flag enables the button and also picks the border and
 * text colours, so a row that cannot be stopped appears faded gray.
 */
package com.ixvilin.ui.runningApp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvilin.R
import com.ixvilin.widget.AppIconImage
import theme.AccentColor

internal class RunningAppItemsContent(
    private val items: List<RunningExt>,
    private val model: FcRunningAppViewModel,
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the caller's item count must not exceed items.size.
        val item = items[index]
        Row(
            Modifier.fillMaxWidth().defaultMinSize(minHeight = 56.dp).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The icon is fixed at 36dp and centred vertically, because the row itself aligns its
            // children to the top.
            AppIconImage(
                icon = item.appInfo.icon,
                label = item.appInfo.label,
                Modifier.size(36.dp).align(Alignment.CenterVertically),
            )
            // Weight 1f lets the label take all the width that the icon and button leave, and a
            // long name is cut with an ellipsis on one line.
            Text(
                text = item.appInfo.label,
                Modifier.align(Alignment.CenterVertically).padding(start = 10.dp).weight(1f),
                Color.White,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A click is delivered only when the button is enabled. The background stays
            // transparent in both states, so only the border and the text show the state.
            Button(
                onClick = { model.dispatchAction(RunningAppAction.AppInfoState(item)) },
                Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
                enabled = item.canStop,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    disabledBackgroundColor = Color.Transparent,
                ),
                border = BorderStroke(1.dp, if (item.canStop) AccentColor else Color.Gray.copy(alpha = 0.2f)),
            ) {
                // The text colour uses the same condition as the border, so both change together
                // with canStop.
                Text(
                    text = stringResource(id = R.string.runningApp),
                    style = TextStyle(
                        color = if (item.canStop) AccentColor else Color.Gray.copy(alpha = 0.2f),
                        fontSize = 14.sp,
                    ),
                )
            }
        }
    }
}
