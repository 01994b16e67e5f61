/*
 * Adapts the screens' many call spellings onto the app's core composables (app bars, buttons,
 * grids, Lottie players, scan animations) and adds dialogs, a storage-permission gate, a drop-down
 * menu and a library-free image loader. Alias parameters are merged by elvis chains, where the
 * first non-null value wins, and visibility flags are ANDed, so any single false hides the
 * element. Dialogs hand all their button and back decisions to one Boolean callback, and the
 * caller owns whether the dialog is shown at all. Images that cannot be painted directly pass from
 * AppIconImage through loadBitmap on the IO dispatcher to decodeFile or drawableToBitmap, sized
 * from the element's measured size.
 */
package com.ixvilin.widget

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixvilin.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.AppColors
import java.io.File

// Call forms the screens use for the composables of CommonViews.kt, and the widgets that file
// lacks. Where screens name one parameter several ways, every spelling is accepted and the first
// one given wins.

// region App bars

/**
 * The page title bar ([AppBar]) on a dark page, with an optional hairline below it.
 *
 * The back arrow shows unless one of [showBack], [backAble], [hasBack], [showExit] or
 * [backBtnVisible] is false. Its click runs the first handler given, else the navigator goes
 * back. The trailing [actions] show unless one of [showAction], [showMenu], [menuVisible] or
 * [showRightIcon] is false. [isDark] means the bar sits on a dark page, so the title and arrow
 * are white.
 */
@Composable
fun appBar(
    title: String? = null,
    showBack: Boolean = true,
    onBack: (() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    showDivider: Boolean = true,
    titleStyle: TextStyle? = null,
    isDark: Boolean = true,
    txt: String? = null,
    backAble: Boolean = true,
    hasBack: Boolean = true,
    showExit: Boolean = true,
    backBtnVisible: Boolean = true,
    leadingAction: (() -> Unit)? = null,
    onLeftClick: (() -> Unit)? = null,
    backClick: (() -> Unit)? = null,
    onBackPressed: (() -> Unit)? = null,
    showAction: Boolean = true,
    showMenu: Boolean = true,
    menuVisible: Boolean = true,
    showRightIcon: Boolean = true,
) {
    // The handler order is onBack, leadingAction, onLeftClick, backClick, then onBackPressed; when
    // all are null, AppBar gets null and the navigator goes back.
    val back = onBack ?: leadingAction ?: onLeftClick ?: backClick ?: onBackPressed
    // takeIf yields null as soon as any one flag is false, so AppBar receives no actions rather
    // than an empty slot.
    val trailing = actions.takeIf { showAction && showMenu && menuVisible && showRightIcon }
    Column(Modifier.fillMaxWidth()) {
        // darkMode is the negation of isDark, so the default isDark = true reaches AppBar as
        // darkMode = false.
        AppBar(
            title = title ?: txt,
            showBack = showBack && backAble && hasBack && showExit && backBtnVisible,
            onBack = back,
            actions = trailing,
            style = titleStyle,
            darkMode = !isDark,
        )
        // The hairline sits inside the same full-width Column, so it spans the bar's width
        // directly below it.
        if (showDivider) AppBarDivider()
    }
}

/**
 * [NewAppBar] on a dark page, with an optional hairline below it. The first seven parameters
 * follow [NewAppBar]'s order; a null [icon] keeps an empty slot where the arrow would be.
 *
 * The arrow shows unless one of [showBack], [navigationIcon] or [showBackIcon] is false; [right]
 * is another name for [actions], and [showLine] for [showDivider].
 */
@Composable
fun newAppBar(
    title: String?,
    showBack: Boolean = true,
    icon: ImageVector? = Icons.Default.ArrowBack,
    onBack: (() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    style: TextStyle? = null,
    darkMode: Boolean = false,
    navigationIcon: Boolean = true,
    showBackIcon: Boolean = true,
    onclickBack: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    right: (@Composable RowScope.() -> Unit)? = null,
    showDivider: Boolean = true,
    showLine: Boolean = true,
) {
    Column(Modifier.fillMaxWidth()) {
        // Only the back handler, the actions and the visibility flags are merged here; the other
        // values pass to NewAppBar unchanged, including a null icon.
        NewAppBar(
            title = title,
            showBack = showBack && navigationIcon && showBackIcon,
            icon = icon,
            onBack = onBack ?: onclickBack ?: onBackClick,
            actions = actions ?: right,
            style = style,
            darkMode = darkMode,
        )
        // Both showDivider and showLine default to true, so passing false to either one hides the
        // hairline.
        if (showDivider && showLine) AppBarDivider()
    }
}

@Composable
private fun AppBarDivider() {
    // A white line at 8% alpha, 0.5 dp thick, shows as a faint separator on the dark page.
    Divider(color = Color.White.copy(alpha = 0.08f), thickness = 0.5.dp)
}

// endregion

// region Buttons and small views

/**
 * [TitleButton] under the names the screens use: the label is the first of [title], [txt],
 * [buttonLocal] and [display]; the click is [onClick], else [onAction].
 *
 * A button that is not [primary] draws and behaves as disabled. While [isLoading] the button is
 * disabled and shows a spinner instead of its label.
 */
@Composable
fun titleButton(
    modifier: Modifier = Modifier,
    title: String? = null,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    primary: Boolean = true,
    txt: String? = null,
    buttonLocal: String? = null,
    display: String? = null,
    onAction: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // A button with no label in any spelling gets an empty title rather than failing.
    val label = title ?: txt ?: buttonLocal ?: display ?: ""
    // The empty lambda keeps TitleButton's onClick non-null even when neither handler is given.
    val click = onClick ?: onAction ?: {}
    // The normal path ends with an early return, so the loading layout below is built only while
    // isLoading is true.
    if (!isLoading) {
        TitleButton(modifier = modifier, title = label, enabled = enabled && primary, onClick = click)
        return
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        // An empty, disabled TitleButton keeps the button's full width and height, so the layout
        // does not jump when loading starts, and the spinner is centred on top of it.
        TitleButton(modifier = Modifier.fillMaxWidth(), title = "", enabled = false, onClick = {})
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = AppColors.textMuted(),
            strokeWidth = 2.dp,
        )
    }
}

@Composable
fun emptyView(content: String) {
    EmptyView(tips = content)
}

/**
 * Like [NonLazyGrid]; the item count is [itemCount] or [count].
 */
@Composable
fun nonLazyGrid(
    columns: Int,
    itemCount: Int = 0,
    modifier: Modifier = Modifier,
    count: Int = itemCount,
    content: @Composable (Int) -> Unit,
) {
    // count defaults to itemCount, so a caller may give either one; when both are given, count is
    // the one used.
    NonLazyGrid(columns = columns, count = count, modifier = modifier, content = content)
}

@Composable
fun lottieAnimForeverFromAsset(modifier: Modifier, asset: String) {
    LottieAnimForeverFromAsset(modifier = modifier, assetName = asset)
}

@Composable
fun lottieAnimOnceFromAsset(modifier: Modifier, asset: String) {
    LottieAnimOnceFromAsset(modifier = modifier, assetName = asset)
}

// endregion

// region Scan animations

/**
 * [ScanAnimation] under the names the screens use. The first seven parameters follow
 * [ScanAnimation]'s order.
 *
 * It shows unless one of [visible], [scanning], [isScanning] or [isAttention] is false. The
 * centre icon is the first of [icon], [scanBackgroundRes], [scanningIcon] and [attentionRes];
 * [desc] overrides [tips] and [contentPadding] overrides [padding].
 */
@Composable
fun scanAnimation(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    tips: String = "",
    visible: Boolean = true,
    icon: Int? = null,
    padding: PaddingValues = PaddingValues(top = 120.dp),
    asset: String = "high_light.json",
    scanning: Boolean = true,
    isScanning: Boolean = true,
    isAttention: Boolean = true,
    scanBackgroundRes: Int? = null,
    scanningIcon: Int? = null,
    attentionRes: Int? = null,
    desc: String? = null,
    contentPadding: PaddingValues? = null,
) {
    // progress is passed on as ScanAnimation's percent; the call does not clamp it.
    ScanAnimation(
        modifier = modifier,
        percent = progress,
        tips = desc ?: tips,
        visible = visible && scanning && isScanning && isAttention,
        icon = icon ?: scanBackgroundRes ?: scanningIcon ?: attentionRes,
        padding = contentPadding ?: padding,
        asset = asset,
    )
}

@Composable
fun scanAnimationNoProgress(
    modifier: Modifier,
    tips: String,
    visible: Boolean,
    icon: Int? = null,
    padding: PaddingValues = PaddingValues(top = 120.dp),
    asset: String = "scanning.json",
) {
    // Arguments are passed positionally, so this call relies on ScanAnimationNoProgress keeping
    // the same parameter order.
    ScanAnimationNoProgress(modifier, tips, visible, icon, padding, asset)
}

// endregion

// region Modifiers

/** Mirrors the element in right-to-left layouts, as [rtl] does. */
fun Modifier.rtlMirror(): Modifier = rtl()

/** Mirrors the element in right-to-left layouts, as [rtl] does. */
fun Modifier.autoMirror(): Modifier = rtl()

/** Fills [fraction] of the incoming maximum height. */
fun Modifier.fillMaxHeightFraction(fraction: Float = 1f): Modifier = fillMaxHeight(fraction)

/** Size and spacing of a small icon that follows a line of text in a row. */
fun Modifier.iconModifier(): Modifier = padding(start = 4.dp).size(16.dp)

/** A clickable icon whose ripple is a circle of [radius]. */
fun Modifier.iconButton(radius: Dp, onClick: () -> Unit): Modifier =
    rippleClickable(radius = radius, role = Role.Button, onClick = onClick)

// endregion

// region Dialogs

/**
 * A two-button question over the page. [onResult] gets true for the confirm button and false
 * for the cancel button; back counts as cancel. Touches outside the dialog are ignored, so the
 * caller, who shows and hides the dialog, always hears an answer.
 *
 * The cancel button shows only when a cancel text is given; without a confirm text the confirm
 * button reads "confirm". With [icon] the app's own icon heads the dialog.
 *
 * Other names: [message] and [tips] for [content]; [buttonText], [confirm], [confirmBtnText] and
 * [positiveText] for [confirmText]; [cancel], [cancelBtnText] and [negativeText] for
 * [cancelText]; [onConfirm], [onDismiss], [action] and [handler] for [onResult].
 */
@Composable
fun ScanConfirmDialog(
    title: String? = null,
    content: String? = null,
    confirmText: String? = null,
    cancelText: String? = null,
    icon: Boolean = false,
    message: String? = null,
    tips: String? = null,
    buttonText: String? = null,
    confirm: String? = null,
    confirmBtnText: String? = null,
    positiveText: String? = null,
    cancel: String? = null,
    cancelBtnText: String? = null,
    negativeText: String? = null,
    onConfirm: ((Boolean) -> Unit)? = null,
    onDismiss: ((Boolean) -> Unit)? = null,
    action: ((Boolean) -> Unit)? = null,
    handler: ((Boolean) -> Unit)? = null,
    onResult: ((Boolean) -> Unit)? = null,
) {
    // onResult is checked before the alias names, so it wins even though it is the last parameter.
    val callback = onResult ?: onConfirm ?: onDismiss ?: action ?: handler
    ConfirmDialogLayout(
        title = title,
        content = content ?: message ?: tips,
        positive = confirmText ?: buttonText ?: confirm ?: confirmBtnText ?: positiveText
            ?: stringResource(R.string.confirm),
        negative = cancelText ?: cancel ?: cancelBtnText ?: negativeText,
        showIcon = icon,
        onPositive = { callback?.invoke(true) },
        onNegative = { callback?.invoke(false) },
    )
}

/**
 * [ScanConfirmDialog] with its texts in the order (title, content, confirm, cancel).
 */
@Composable
fun confirmDialog(
    title: String?,
    content: String?,
    confirmText: String?,
    cancelText: String?,
    onResult: (Boolean) -> Unit,
) {
    ScanConfirmDialog(
        title = title,
        content = content,
        confirmText = confirmText,
        cancelText = cancelText,
        onResult = onResult,
    )
}

/**
 * An alert that asks to go ahead with [confirm] or stay with [cancel]. [onDismiss] gets true
 * when the alert was cancelled (the cancel button or back) and false when [confirm] was pressed.
 * The cancel choice is the highlighted one.
 */
@Composable
fun FcAlertDialog(
    title: String,
    desc: String,
    confirm: String,
    cancel: String,
    onDismiss: (Boolean) -> Unit,
) {
    // The texts are swapped, so the highlighted positive button carries the cancel text and
    // reports true, and the plain button carries the confirm text and reports false.
    ConfirmDialogLayout(
        title = title,
        content = desc,
        positive = cancel,
        negative = confirm,
        showIcon = false,
        onPositive = { onDismiss(true) },
        onNegative = { onDismiss(false) },
        onBack = { onDismiss(true) },
    )
}

/** A spinner over the page that blocks it until the caller stops showing it. */
@Composable
fun LoadingDialog() {
    // The empty dismiss handler, together with turning off both back and outside dismissal, means
    // only the caller removing this composable ever closes the spinner.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        Box(
            modifier = Modifier
                .size(96.dp)
                .background(AppColors.cardBackground, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = AppColors.accent())
        }
    }
}

/**
 * Dialog card: optional app icon, title and content, then the [negative] button (if any) beside
 * the highlighted [positive] one. Back runs [onBack], which defaults to [onNegative].
 */
@Composable
private fun ConfirmDialogLayout(
    title: String?,
    content: String?,
    positive: String,
    negative: String?,
    showIcon: Boolean,
    onPositive: () -> Unit,
    onNegative: () -> Unit,
    onBack: () -> Unit = onNegative,
) {
    // Back reaches onDismissRequest, while outside touches are turned off in the properties, so
    // back is the only way the dialog closes itself.
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(dismissOnClickOutside = false),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.cardBackground, RoundedCornerShape(16.dp))
                .padding(horizontal = 20.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (showIcon) {
                // The package name is passed as a String model, so AppIconImage takes its
                // launcher-icon path, and the 64 dp size in the modifier gives the loader a
                // non-zero size to render at.
                AppIconImage(
                    icon = LocalContext.current.packageName,
                    label = null,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .size(64.dp)
                        .clip(RoundedCornerShape(12.dp)),
                )
            }
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
            if (content != null) {
                Text(
                    text = content,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = if (title != null) 12.dp else 0.dp),
                    style = TextStyle(
                        color = Color.White.copy(alpha = 0.65f),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The cancel box and the confirm button each take weight 1f, so with two buttons
                // each gets half of the row, less the 12 dp gap, and a lone confirm button fills
                // the whole row.
                if (negative != null) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(Color.White.copy(alpha = 0.08f))
                            .clickable(onClick = onNegative),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = negative,
                            modifier = Modifier.padding(horizontal = 8.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                }
                // The positive action is always present, and it is drawn last, so it sits on the
                // right in a left-to-right layout.
                TitleButton(modifier = Modifier.weight(1f), title = positive, onClick = onPositive)
            }
        }
    }
}

// endregion

// region Storage permission

/**
 * Stands in for a page until the app may read and delete files on shared storage: all-files
 * access on Android 11 and later, the storage permissions before that.
 *
 * [onResult] gets (granted, requesting): (true, false) at once if access is already there, and
 * after every request made from this view, whether access is now granted with requesting true.
 */
@Composable
fun NoPermissionTips(onResult: (granted: Boolean, requesting: Boolean) -> Unit) {
    val context = LocalContext.current
    // rememberUpdatedState lets the launcher callbacks, which are registered once, always call the
    // newest onResult passed in by recomposition.
    val callback by rememberUpdatedState(onResult)
    // Both launchers must be created during composition, before the button can launch them;
    // registering them later would not work.
    val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The settings page returns no result, so access is read again on return.
        callback(hasStorageAccess(context), true)
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        callback(hasStorageAccess(context), true)
    }
    // Keyed on Unit, this check runs once when the view first enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Access may have been granted elsewhere since the caller last looked.
        if (hasStorageAccess(context)) callback(true, false)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painter = painterResource(R.drawable.img_no_permission), contentDescription = null)
            Text(
                text = stringResource(R.string.no_permission_tips),
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.65f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                ),
            )
            TitleButton(
                modifier = Modifier
                    .padding(top = 32.dp)
                    .fillMaxWidth(),
                title = stringResource(R.string.acquire_permission),
            ) {
                // From Android 11 (API 30) the storage permissions no longer give broad file
                // access, so the user has to be sent to the all-files-access settings page
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val appPage = Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + context.packageName),
                    )
                    try {
                        settingsLauncher.launch(appPage)
                    } catch (e: ActivityNotFoundException) {
                        // Some builds only offer the list of all apps.
                        settingsLauncher.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                    }
                } else {
                    // Both permissions are asked for in one request, but the result callback
                    // ignores the per-permission map and reads access again through
                    // hasStorageAccess.
                    permissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun noPermissionTips(onResult: (granted: Boolean, requesting: Boolean) -> Unit) {
    NoPermissionTips(onResult)
}

/**
 * Used both at entry and after each request, so a grant made while the app was away is picked up
 * the same way as one made from here.
 */
private fun hasStorageAccess(context: Context): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The path form of isExternalStorageManager, given the primary shared storage directory,
        // answers for that volume.
        Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
    } else {
        // Before Android 11 only WRITE_EXTERNAL_STORAGE is checked, which is the permission that
        // delete access depends on.
        context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

// endregion

// region Menus

/**
 * Drop-down list of [items] with [indexSelected] in the accent colour. [onSelect] gets the index
 * picked; dismissing the menu picks [indexSelected] again, so the caller closes it either way.
 */
@Composable
fun FileSizeMenu(items: List<String>, indexSelected: Int, onSelect: (Int) -> Unit) {
    // expanded is fixed to true, so the menu is open whenever it is composed, and the caller
    // closes it by no longer composing it after onSelect.
    DropdownMenu(
        expanded = true,
        onDismissRequest = { onSelect(indexSelected) },
        modifier = Modifier.background(AppColors.surface()),
    ) {
        items.forEachIndexed { index, item ->
            DropdownMenuItem(onClick = { onSelect(index) }) {
                Text(
                    text = item,
                    color = if (index == indexSelected) AppColors.accent() else AppColors.textPrimary(),
                    fontSize = 16.sp,
                )
            }
        }
    }
}

// endregion

// region Images

/**
 * An image from a model, painted without an image-loading library. The model is the first of
 * [icon], [model] and [resId]:
 * - a drawable resource id, [Painter], [ImageVector], [ImageBitmap] or [Bitmap], drawn as is;
 * - an installed app's package name: its launcher icon;
 * - a [File] or a file path (a string starting with "/"): the picture, decoded off the main
 *   thread at about the size of this element and turned upright from its EXIF orientation;
 * - a [Drawable] or [Icon], rendered at the size of this element.
 * The last two kinds take their size from [modifier]; nothing is drawn until they are loaded,
 * nor for a null model or an app that is not installed.
 *
 * [label], [contentDescription] and [img] all name the content description.
 */
@Composable
fun AppIconImage(
    icon: Any? = null,
    label: String? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    model: Any? = null,
    resId: Int? = null,
    contentDescription: String? = null,
    img: String? = null,
) {
    // resId is last, so it is used only when both icon and model are null.
    val source = icon ?: model ?: resId
    val description = label ?: contentDescription ?: img
    // An Int is always treated as a drawable resource id; Strings, Files, Drawables and Icons fall
    // to null and go through the async path below.
    val painter: Painter? = when (source) {
        is Int -> painterResource(source)
        is Painter -> source
        is ImageVector -> rememberVectorPainter(source)
        is ImageBitmap -> remember(source) { BitmapPainter(source) }
        is Bitmap -> remember(source) { BitmapPainter(source.asImageBitmap()) }
        else -> null
    }
    // Directly paintable models return early, so the size tracking and the loader below are never
    // set up for them.
    if (painter != null) {
        Image(painter = painter, contentDescription = description, modifier = modifier, contentScale = contentScale)
        return
    }

    val context = LocalContext.current
    // size starts at zero and is not keyed on the source, so a new source keeps the last measured
    // size and can load without waiting for another measure.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Keyed on source, so switching models clears the old picture at once instead of showing it
    // until the new one loads.
    var bitmap by remember(source) { mutableStateOf<ImageBitmap?>(null) }
    // Keyed on both source and size, the decode runs again when the element is resized, and the
    // earlier run is cancelled if it is still going.
    LaunchedEffect(source, size) {
        // The zero size at the start skips the first run; the run that follows onSizeChanged does
        // the actual load.
        if (source == null || size.width <= 0 || size.height <= 0) return@LaunchedEffect
        // File decoding and package-manager lookups can block, so they run on the IO dispatcher,
        // and only the result is written back to state.
        bitmap = withContext(Dispatchers.IO) {
            loadBitmap(context, source, size)?.asImageBitmap()
        }
    }
    // The Box takes the caller's modifier, so its size comes from the caller; a wrap-content Box
    // with no child measures zero and never triggers a load.
    Box(modifier = modifier.onSizeChanged { size = it }) {
        bitmap?.let {
            Image(
                painter = remember(it) { BitmapPainter(it) },
                contentDescription = description,
                modifier = Modifier.matchParentSize(),
                contentScale = contentScale,
            )
        }
    }
}

/** [AppIconImage] for a model given positionally. */
@Composable
fun DynamicImage(model: Any?, contentDescription: String?, modifier: Modifier = Modifier) {
    AppIconImage(icon = model, label = contentDescription, modifier = modifier)
}

/**
 * Every failure inside, including a missing package or a file that cannot be read, is caught below
 * and ends as null, so the Box stays empty.
 */
private fun loadBitmap(context: Context, source: Any, size: IntSize): Bitmap? = try {
    when (source) {
        is File -> decodeFile(source.path, size)
        is String -> when {
            source.startsWith("/") -> decodeFile(source, size)
            // For a file: URI, only the path part is decoded; a URI with no path yields null.
            source.startsWith("file:") -> Uri.parse(source).path?.let { decodeFile(it, size) }
            else -> drawableToBitmap(context.packageManager.getApplicationIcon(source), size)
        }
        is Drawable -> drawableToBitmap(source, size)
        is Icon -> source.loadDrawable(context)?.let { drawableToBitmap(it, size) }
        else -> null
    }
} catch (e: Exception) {
    // An app that is not installed, an unreadable or vanished file, or a drawable that cannot be
    // drawn here.
    null
}

/**
 * Decodes [path] sampled down by powers of two while the shorter side stays at least the larger
 * side of [size], then applies the EXIF rotation.
 */
private fun decodeFile(path: String, size: IntSize): Bitmap? {
    // A deleted picture is not decoded: under the host that would leave an empty file in its place.
    if (!File(path).isFile) return null
    // The first pass reads only the dimensions, without allocating pixels, so the sample size can
    // be chosen before the real decode.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    // Non-positive bounds mean BitmapFactory could not read the image header, so there is nothing
    // to decode.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    val target = maxOf(size.width, size.height)
    val shorter = minOf(bounds.outWidth, bounds.outHeight)
    var sample = 1
    // The sample doubles while the shorter side, once sampled again, still covers target. For
    // example, a 4000x3000 photo shown at 300x200 has target 300 and shorter 3000: 3000/2, 3000/4
    // and 3000/8 (375) are all at least 300, but 3000/16 is 187, so sample is 8 and the decode is
    // 500x375.
    while (shorter / (sample * 2) >= target) sample *= 2
    // The full decode can still return null, for example when the format is unsupported, and this
    // loader then shows nothing.
    val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        ?: return null
    // Only the three pure rotations are mapped; mirrored and transposed orientations, like a
    // missing tag, fall to 0 and the bitmap is returned as decoded.
    val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }
    if (degrees == 0f) return bitmap
    val matrix = Matrix().apply { postRotate(degrees) }
    // The last argument, filter = true, smooths the resampling; for right-angle turns it mainly
    // matters if the matrix also scaled.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/** Renders [drawable] at its aspect ratio into a bitmap that fits [size]. */
private fun drawableToBitmap(drawable: Drawable, size: IntSize): Bitmap {
    // A drawable with no intrinsic size, such as a plain colour, reports -1 and takes the
    // element's size instead, which gives a scale of 1.
    val intrinsicWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: size.width
    val intrinsicHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: size.height
    // The smaller ratio makes the bitmap fit inside the element. For example, a 48x48 icon in a
    // 200x100 element scales by min(4.17, 2.08) = 2.08, which gives 100x100.
    val scale = minOf(size.width.toFloat() / intrinsicWidth, size.height.toFloat() / intrinsicHeight)
    // The floor of 1 keeps createBitmap from being given a zero dimension when the scaled size
    // rounds down.
    val width = maxOf(1, (intrinsicWidth * scale).toInt())
    val height = maxOf(1, (intrinsicHeight * scale).toInt())
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // setBounds sets where the drawable paints, so this call changes the bounds of the Drawable
    // object that was passed in.
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)
    return bitmap
}

// endregion
