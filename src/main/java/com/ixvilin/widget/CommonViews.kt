/*
 * Provides shared Compose building blocks for the app's screens: an eager grid, three scan
 * overlays, a gradient button, two app bars, an empty-state view, click modifiers and Lottie
 * players. The scan overlays show their content through AnimatedVisibility, driven by the caller's
 * visible flag. Each one loops a Lottie asset through LottieAnimForeverFromAsset, which wraps the
 * asset name for LottieAnimForever. Both app bars mirror their back icon with rtl and handle
 * clicks with rippleClickable. When no onBack is given, they fall back to
 * RootNavigator.onBackPressed.
 */
package com.ixvilin.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.compose.ui.composed
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import theme.AppColors
import com.ixvilin.R
import com.ixvilin.ui.root.RootNavigator

/**
 * Lays out count cells in rows of columns cells each, composing every cell at once with no lazy
 * loading or scrolling. content is called with each cell's index, row by row, from left to right.
 */
@Composable
fun NonLazyGrid(columns: Int, count: Int, modifier: Modifier=Modifier,  content: @Composable (Int) -> Unit) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // columns must be above zero, because the division and mod throw ArithmeticException on 0.
        // If count is 0, no rows are emitted.
        var row = count / columns
        // one extra row for the remaining items
        if (count.mod(columns) > 0) row++
        for (rowIndex in 0 until row) {
            val firstIndex = rowIndex * columns
            Row(verticalAlignment = Alignment.Top) {
                for (columnIndex in 0 until columns) {
                    // Indices run row-major: with columns 3, row 2 holds indices 6, 7 and 8.
                    val index = firstIndex + columnIndex
                    // Every cell takes an equal weighted share of the row. Cells past count stay
                    // as empty boxes so the last row keeps the same column widths. With count 7
                    // and columns 3 there are 3 rows, and cells 7 and 8 are blank.
                    Box(Modifier.fillMaxWidth().weight(1f)) {
                        if (index < count) content(index)
                    }
                }
            }
        }
    }
}

/**
 * Shows a looping Lottie scan animation in a square area, with the caller's percent and tips below
 * it, and fades out when visible becomes false. percent is printed as given, with no clamping or
 * animation. The padding default of 120 dp at the top pushes the square down from the top edge.
 */
@Composable
fun ScanAnimation(modifier:Modifier, percent: Int, tips:String , visible:Boolean, icon:Int? = null, padding: PaddingValues = PaddingValues(top = 120.dp), asset : String = "high_light.json"){
    AnimatedVisibility(
        visible = visible,
        modifier =modifier,
        exit = fadeOut()){
        Box(modifier = Modifier.fillMaxSize()) {
            // aspectRatio(1f) comes after fillMaxWidth and padding, so the square's side equals
            // the width that remains after the padding.
            Box(
                modifier=Modifier.fillMaxWidth().padding(padding).aspectRatio(1f),
            )
            {
                // These are drawn in order: highlight background, then icon, then the Lottie layer
                // on top. Both images appear only when icon is given.
                if(icon!=null) Image(painter = painterResource(R.drawable.icon_scan_highlight_bg), contentDescription = null, modifier = Modifier.align(Alignment.Center))
                if(icon!=null) Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.align(Alignment.Center))
                LottieAnimForeverFromAsset(Modifier.fillMaxWidth(),asset)
            }
            // The percent and tips column is pinned 56 dp above the bottom, regardless of where
            // the square ends.
            Column(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 56.dp)) {
                Row(Modifier.align(alignment = Alignment.CenterHorizontally)) {
                    // The number and the "%" are separate texts, the sign smaller at 20 sp, and
                    // both are centred vertically in the row.
                    Text(
                        text = percent.toString(),
                        modifier = Modifier.align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                    )
                    Text(
                        text = "%",
                        modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 4.dp),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        ),
                    )
                }
                Text(
                    text = tips,
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                )
            }
        }
    }
}

/**
 * Uses the same layout as ScanAnimation, but shows only tips under the square and loops
 * scanning.json by default.
 */
@Composable
fun ScanAnimationNoProgress(modifier:Modifier, tips:String , visible:Boolean, icon:Int? = null, padding: PaddingValues = PaddingValues(top = 120.dp), asset : String = "scanning.json"){
    AnimatedVisibility(
        visible = visible,
        modifier =modifier,
        exit = fadeOut()){
        Box(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier.fillMaxWidth().padding(padding).aspectRatio(1f)
            )
            {
                // Here the animation is drawn first, so the icon sits above it. This is the
                // reverse of ScanAnimation.
                LottieAnimForeverFromAsset(Modifier.fillMaxWidth(),asset)
                if(icon!=null) Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.align(Alignment.Center))
            }
            Column(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 56.dp)) {
                // The 25 dp side padding keeps long tips off the screen edges. Such text wraps
                // onto centred lines.
                Text(
                    text = tips,
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 25.dp),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                )
            }
        }
    }
}

/**
 * Shows a full-screen virus-scan view: a counter that animates up to progress over a looping
 * Lottie layer, a scanning label, the tips line and a pill labelled with the uninstall text. The
 * pill has no click handler here.
 */
@Composable
fun ScanVirusAnimationView(modifier:Modifier, progress: Int = 0, tips:String, visible:Boolean, icon1: Int?=null, icon2: Int?=null, asset : String = "scanning.json") {
    // countStarted is false on the first composition, so the counter's first target is 0. The
    // LaunchedEffect then switches it to currentProgress, so the number counts up from 0 instead
    // of appearing already at its value.
    var countStarted by remember { mutableStateOf(false) }
    // This is keyed on progress, so it is recreated holding the new value every time the caller
    // passes a different progress.
    var currentProgress by remember(progress) { mutableStateOf(progress) }
    val value = if (countStarted) currentProgress else 0
    // At 10 or below the counter crawls over 10 s; above 10 it catches up in 100 ms. For example,
    // progress 5 counts 0 to 5 over 10 s, and a later 40 jumps there in a tenth of a second. A new
    // target restarts the tween from the value currently shown.
    val duration = if (currentProgress > 10) 100 else 10_000
    // The animated State is read through .value in the counter text, so the number recomposes on
    // each animation frame.
    val animationState = animateIntAsState(
        targetValue = value,
        animationSpec = tween(
            durationMillis = duration,
            easing = LinearEasing,
        ),
        label = ""
    )
    // Keyed on Unit, so this runs once per entry into composition and never again while the view
    // stays shown.
    LaunchedEffect(key1 = Unit) {
        // Setting the flag changes the counter's target from 0 to currentProgress, which starts
        // the first tween.
        countStarted = true
    }

    // No exit transition is given, so the default AnimatedVisibility exit applies, unlike the
    // fade-out of the other scan views.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The inner box fills the view except for the bottom 112 dp. The icons, the Lottie
            // layer and the counter are all centred in that area.
            Box(
                modifier = Modifier.fillMaxSize().padding(bottom = 112.dp),
            ) {
                // icon2 lies under the Lottie layer and icon1 above it. The percent row is drawn
                // last, on top of both.
                if (icon2 != null) {
                    Image(
                        painter = painterResource(icon2),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
                LottieAnimForeverFromAsset(Modifier.fillMaxWidth(), asset)
                if (icon1 != null) Image(
                    painter = painterResource(icon1),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center)
                )
                Row(Modifier.fillMaxWidth().align(Alignment.Center),horizontalArrangement = Arrangement.Center) {
                    Text(
                        text = "${animationState.value}",
                        style = TextStyle(
                            color = AppColors.textAccent(),
                            fontSize = 38.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // BaselineShift.Subscript drops the smaller "%" below the number's baseline.
                    Text(
                        text = "%",
                        style = TextStyle(
                            color = AppColors.textAccent(),
                            fontSize = 25.sp,
                            fontWeight = FontWeight.Bold,
                            baselineShift = BaselineShift.Subscript
                        )
                    )
                }
            }
            // The bottom texts are placed by bottom padding alone: "Scanning..." at 132 dp, tips
            // at 99 dp, and the pill at 18 dp. Changing one offset can make them overlap.
            Text(
                text = stringResource(R.string.scanning) + "...",
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 132.dp).align(Alignment.BottomCenter),
                style = TextStyle(
                    color = AppColors.textAccent(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
            )
            // The tips text is held to one line, and a long message is cut with an ellipsis
            // instead of pushing into the label above.
            Text(
                text = tips,
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 8.dp).padding(bottom = 99.dp).align(Alignment.BottomCenter),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                ),
            )
            // The minimum size keeps the pill at least 216 by 34 dp even when the label is short.
            // The 17 dp corners are half of 34, so the ends are fully round.
            Box(
                modifier = Modifier.padding(bottom = 18.dp)
                    .align(alignment = Alignment.BottomCenter).background(
                        color = Color(0x2EFFFFFF),
                        shape = RoundedCornerShape(17.dp)
                    ).defaultMinSize(minWidth = 216.dp, minHeight = 34.dp)
            ) {
                Row(Modifier.align(alignment = Alignment.Center)) {
                    // The label is limited to one line. No overflow is given, so extra text is
                    // clipped and not ellipsised.
                    Text(
                        text = stringResource(R.string.uninstall_suspicious_apps),
                        modifier = Modifier.align(alignment = Alignment.CenterVertically),
                        maxLines = 1,
                        style = TextStyle(
                            color = Color(0xA6FFFFFF),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        ),
                    )
                    // The arrow follows the label after 6 dp and is centred on the same vertical
                    // line.
                    Image(
                        painter = painterResource(id = R.drawable.icon_arrow_blue),
                        contentDescription = null,
                        modifier = Modifier.align(alignment = Alignment.CenterVertically)
                            .padding(start = 6.dp)
                    )
                }
            }
        }
    }
}

/**
 * Draws a 48 dp high pill button with a centred bold title. When enabled is false, it switches to
 * the disabled brush and muted text colour, and clickable ignores presses while keeping the same
 * size.
 */
@Composable
fun TitleButton(modifier: Modifier = Modifier, title: String, enabled:Boolean =true, onClick: () -> Unit){
    // Both branches return brushes, so the background can be a gradient and not only a single
    // colour.
    val color = if(enabled){
        AppColors.primaryBrush()
    } else {
        AppColors.disabledBrush()
    }
    // The background is painted before clip with the same 24 dp shape, and clickable comes after
    // clip in the Row below. This keeps the press ripple inside the rounded corners.
    var modifier = modifier.background(brush = color, shape = RoundedCornerShape(24.dp)).height(48.dp).clip(RoundedCornerShape(24.dp))

    Row(
        modifier = modifier.clickable(enabled = enabled, onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){
        // fillMaxWidth with TextAlign.Center centres the title across the button's width, and
        // CenterVertically centres it within the 48 dp height.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth().align(Alignment.CenterVertically),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = if (enabled) AppColors.titleEnabled() else AppColors.textMuted(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            ),
        )
    }
}

/**
 * composed gives every call site its own remembered interaction source. indication = null removes
 * the press ripple but keeps click handling and accessibility.
 */
fun Modifier.noRippleClickable(enabled:Boolean = true,onClickLabel: String? = null,onClick: () -> Unit,): Modifier = composed{
    // role is null, so accessibility services get no button or other role for the element.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = onClick,
        onClickLabel = onClickLabel,
        role = null,
    )
}

/**
 * A radius of Dp.Unspecified lets the ripple size itself to the bounds of the clicked element.
 */
fun Modifier.rippleClickable(radius: Dp = Dp.Unspecified,enabled:Boolean = true, label:String?=null, role: Role?=null, color: Color = Color.Gray, onClick: () -> Unit,): Modifier = composed{
    // The ripple colour defaults to gray. label becomes the accessibility label for the click
    // action.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(color = color, radius = radius),
        enabled = enabled,
        onClick = onClick,
        onClickLabel = label,
        role = role,
    )
}

/**
 * composed lets the modifier read LocalLayoutDirection where it is applied. In left-to-right
 * layouts the plain factor is used, so the default of 1f leaves the element unchanged, while in
 * RTL 1f becomes -1f.
 */
fun Modifier.rtl(scale: Float = 1f): Modifier = composed{
    // scale() applies to both axes, so a negative factor flips the icon horizontally and
    // vertically. That is a 180° turn, which looks like a mirror only for vertically symmetric
    // icons such as the back arrow.
    scale(if (LocalLayoutDirection.current == LayoutDirection.Rtl) -scale else scale)
}

/**
 * Works like AppBar, except that icon may be null. The leading slot exists only when showBack is
 * true, so with showBack false the title starts flush at the start edge.
 */
@Composable
fun NewAppBar(
    title:String?,
    showBack:Boolean = false,
    icon: ImageVector? = Icons.Default.ArrowBack,
    onBack: (() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)?=null,
    style: TextStyle? = null,
    darkMode:Boolean = true,
){
    // statusBarsPadding comes before height, so the 56 dp bar sits below the status bar inset and
    // does not include it.
    Column(modifier = Modifier.fillMaxWidth()
            .statusBarsPadding()
            .height(56.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        Row(Modifier.fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // When showBack is false no leading spacer is added, so the title starts at the row's
            // edge. AppBar instead reserves space there.
            if(showBack){
                if (icon!=null){
                    // The back slot is 60 dp wide: 12 dp of padding on each side of a 36 dp touch
                    // target. The ripple radius of 18 dp is half of 36, so the ripple circle
                    // matches the target. The inner 4 dp padding draws the icon at 28 dp, and the
                    // tint is black in dark mode and white otherwise.
                    Image(imageVector = icon, contentDescription = "back", modifier = Modifier.align(Alignment.CenterVertically)
                            .padding(horizontal = 12.dp)
                            .size(36.dp)
                            .rtl()
                            .rippleClickable(radius = 18.dp){
                                // When no onBack is given, pressing back falls through to
                                // RootNavigator.
                                if (onBack!=null) onBack() else RootNavigator.onBackPressed()
                            }.padding(4.dp), colorFilter = ColorFilter.tint(if (darkMode) Color.Black else Color.White))
                }
                else {
                    // A null icon with showBack keeps a blank 72 dp slot (12 + 48 + 12), so the
                    // title is still inset.
                    Spacer(modifier = Modifier.padding(horizontal = 12.dp).width(48.dp))
                }
            }
            // weight(1f) lets the title take all the space between the leading slot and the
            // trailing content. A null title shows as empty text, and a long title is cut to one
            // line.
            Text(
                text = title ?: "",
                modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
                maxLines = 1,
                style = style ?: TextStyle(
                    color = if (darkMode) Color.Black else Color.White,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Start
                ),
            )
            if(actions!=null){
                // actions runs in the Row's scope, so callers can use weight and align inside it.
                actions()
            } else {
                // Without actions, this 72 dp spacer balances the leading slot on the trailing
                // side.
                Spacer(modifier = Modifier.padding(horizontal = 12.dp).width(48.dp))
            }
        }
    }
}

/**
 * Fills its parent with a transparent box and shows the empty_box image with the caller's tips
 * centred beneath it in muted 16 sp text.
 */
@Composable
fun EmptyView(tips: String){
    Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent), contentAlignment = Alignment.TopStart){

        // align(Center) on the column overrides the box's TopStart content alignment, so the image
        // and text are centred both ways.
        Column(modifier = Modifier.align(alignment = Alignment.Center)) {
            Image(
                painter = painterResource(id = R.drawable.empty_box),
                contentDescription = null,
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
            )

            Text(
                text = tips,
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                    .padding(top = 16.dp),
                style = TextStyle(color = AppColors.textMuted(), fontSize = 16.sp)
            )
        }
    }
}

/**
 * Same bar as NewAppBar, but icon cannot be null. When showBack is false, a 72 dp spacer takes the
 * back button's place, so the title starts inset either way.
 */
@Composable
fun AppBar(
    title:String?,
    showBack:Boolean = false,
    icon: ImageVector = Icons.Default.ArrowBack,
    onBack: (() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)?=null,
    style: TextStyle? = null,
    darkMode:Boolean = true,
){
    Column(modifier = Modifier.fillMaxWidth()
        .statusBarsPadding()
        .height(56.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        Row(Modifier.fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            if(showBack){
                // Uses the same back slot as NewAppBar: 60 dp wide with a 36 dp touch target,
                // mirrored by rtl in right-to-left layouts.
                Image(imageVector = icon, contentDescription = "back", modifier = Modifier.align(Alignment.CenterVertically)
                    .padding(horizontal = 12.dp)
                    .size(36.dp)
                    .rtl()
                    .rippleClickable(radius = 18.dp){
                        // Without an onBack handler, the press goes to
                        // RootNavigator.onBackPressed.
                        if (onBack!=null) onBack() else RootNavigator.onBackPressed()
                    }.padding(4.dp), colorFilter = ColorFilter.tint(if (darkMode) Color.Black else Color.White))
            }
            else {
                // This 72 dp spacer holds the title's start position when no back button is shown.
                Spacer(modifier = Modifier.padding(horizontal = 12.dp).width(48.dp))
            }
            Text(
                text = title ?: "",
                modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
                maxLines = 1,
                style = style ?: TextStyle(
                    color = if (darkMode) Color.Black else Color.White,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Start
                ),
            )
            if(actions!=null){
                actions()
            } else {
                // Without actions, a trailing 72 dp spacer matches the leading spacer, so a title
                // with TextAlign.Center style sits centred in the bar.
                Spacer(modifier = Modifier.padding(horizontal = 12.dp).width(48.dp))
            }
        }
    }
}

/**
 * Loops whatever composition spec resolves to, scaled by scale, which defaults to Fit.
 */
@Composable
fun LottieAnimForever(spec: LottieCompositionSpec,modifier: Modifier,scale:ContentScale = ContentScale.Fit){
    // The composition is null until the asset loads, and nothing is drawn until then.
    val c by rememberLottieComposition(spec)
    // IterateForever restarts the animation at its end without stopping.
    LottieAnimation(c, animateLottieCompositionAsState(c , iterations = LottieConstants.IterateForever).value, modifier = modifier,contentScale = scale)
}

/**
 * LottieCompositionSpec.Asset loads the named file from the app's assets folder.
 */
@Composable
fun LottieAnimForeverFromAsset(modifier: Modifier,assetName: String,scale:ContentScale = ContentScale.Fit){
    LottieAnimForever(LottieCompositionSpec.Asset(assetName),modifier, scale)
}

/**
 * Plays the named asset once and uses LottieAnimation's default content scaling, since no scale
 * parameter is passed.
 */
@Composable
fun LottieAnimOnceFromAsset( modifier: Modifier, assetName: String){
    // The composition is remembered for this asset spec, so recompositions reuse the loaded
    // animation instead of loading it again.
    val c by rememberLottieComposition(LottieCompositionSpec.Asset(assetName))
    // Default iterations play once, and the animation then stays on its last frame.
    LottieAnimation(c, animateLottieCompositionAsState(c).value, modifier = modifier)
}
