/*
 * Holds the shared pieces the junk detail pages are built from. A page wraps its body in JunkPage,
 * fills it with group headers and checkable file rows, and ends with an action button. Before
 * deleting or leaving, it asks through the confirm dialogs. While a clean runs, CleaningOverlay
 * covers everything and calls back once at the end. Apart from the overlay's done flag these
 * pieces keep no state: checked values and answers stay with the caller.
 */
package com.ixvilin.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.junk.CleaningState
import app.junk.CleaningView
import app.junk.FileType
import androidx.compose.runtime.MutableState
import com.ixvilin.R
import com.ixvilin.widget.ScanConfirmDialog
import com.ixvilin.widget.TitleButton
import com.ixvilin.widget.appBar
import theme.AppColors

/** A junk page: the app bar with [title] over [content], on the page background. */
@Composable
fun JunkPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background())
    ) {
        // showMenu = false hides the menu, and back goes to the caller's onBack.
        appBar(title = title, onBack = onBack, showMenu = false)
        content()
    }
}

/** The icon of a file kind; folders (and files of no known kind) get their own. */
fun iconOf(type: FileType, isFolder: Boolean = false): ImageVector = when {
    // isFolder is checked first, so a folder gets the folder icon whatever its type; types not
    // listed here get the generic file icon.
    isFolder -> Icons.Filled.Folder
    type == FileType.Image -> Icons.Filled.Image
    type == FileType.Video -> Icons.Filled.Movie
    type == FileType.Audio -> Icons.Filled.MusicNote
    type == FileType.Document -> Icons.Filled.Description
    type == FileType.APKFile -> Icons.Filled.Android
    type == FileType.Archive -> Icons.Filled.Archive
    else -> Icons.Filled.InsertDriveFile
}

/** One file or folder with a check box; a click anywhere on the row toggles it. */
@Composable
fun JunkFileRow(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    size: String?,
    checked: Boolean,
    onClick: () -> Unit,
) {
    // The whole row is the click target and the check box calls the same onClick. Neither changes
    // checked, so the caller must flip it and pass the new value back.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = AppColors.textAccent(), modifier = Modifier.size(32.dp))
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 12.dp)
        ) {
            Text(title, color = AppColors.textPrimary(), fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // With a null or empty subtitle, only the title is shown, centred by the row's
            // vertical alignment.
            if (!subtitle.isNullOrEmpty()) {
                Text(subtitle, color = AppColors.textMuted(), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // A null size shows no size text, and the check box moves next to the text column.
        if (size != null) {
            Text(size, color = AppColors.textPrimary(), fontSize = 13.sp)
        }
        Checkbox(
            checked = checked,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = AppColors.accent()),
        )
    }
}

/** The action button at the foot of a junk page. */
@Composable
fun JunkActionButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // The Box only adds 24 dp side and 16 dp vertical padding around the full-width button.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        TitleButton(modifier = Modifier.fillMaxWidth(), title = text, enabled = enabled, onClick = onClick)
    }
}

/** A section header over a group of rows. */
@Composable
fun JunkGroupHeader(text: String) {
    // 16 dp above and 4 dp below, so the header sits closer to the rows it introduces than to
    // those before it.
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(4.dp)),
        color = AppColors.sectionTitle(),
        fontSize = 13.sp,
    )
}

/**
 * The cleaning animation over the whole page while [cleaningState] runs; [onFinished] runs once,
 * when the clean has ended.
 */
@Composable
fun CleaningOverlay(cleaningState: MutableState<CleaningState>, onFinished: () -> Unit) {
    // remember keeps the flag across recompositions, so onFinished runs only once even if
    // CleaningView calls its callback again.
    val done = remember { mutableStateOf(false) }
    // The box fills the page and paints it with the page background, hiding the rows while the
    // animation is centred on top.
    Box(
        Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .clickable(enabled = false) {},
        contentAlignment = Alignment.Center,
    ) {
        CleaningView(cleaningState) {
            if (!done.value) {
                done.value = true
                onFinished()
            }
        }
    }
}

/** Asks whether to delete the checked files; [onResult] gets the answer. */
@Composable
fun DeleteConfirmDialog(onResult: (Boolean) -> Unit) = ScanConfirmDialog(
    title = stringResource(R.string.delete_confirm_title),
    content = stringResource(R.string.delete_confirm_content),
    confirmText = stringResource(R.string.btn_delete),
    cancelText = stringResource(R.string.cancel),
    onResult = onResult,
)

/** Asks whether to leave the page, dropping what is checked; [onResult] gets the answer. */
@Composable
fun LeaveConfirmDialog(onResult: (Boolean) -> Unit) = ScanConfirmDialog(
    title = stringResource(R.string.attention),
    content = stringResource(R.string.exit_delete_notice),
    confirmText = stringResource(R.string.leave),
    cancelText = stringResource(R.string.cancel),
    onResult = onResult,
)
