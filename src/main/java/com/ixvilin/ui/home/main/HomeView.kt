/*
 * Builds the home screen in Compose from an FcHomeViewModel: a scrolling list over a background
 * bitmap, made of three section helpers followed by one entry per home card item. HomeView asks
 * the model to refresh its cards and warnings once per model, then logs a page impression.
 * FeatureCard, AdCard and HomeFunctionCard each take a single item and send their own impression
 * and click events through EventTracker. HeaderView drives its ring and its button overlay from
 * one infinite transition. State lives in the model and on the items themselves, such as the
 * cached native ad and the badge value, which the composables both read and write.
 */
package com.ixvilin.ui.home.main

import adstyle.AdStyles
import analytics.EventRecord
import analytics.EventTracker
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import cef.bhl.ad.publish.AdManager
import com.ixvilin.R
import com.ixvilin.widget.DynamicImage
import com.ixvilin.widget.autoMirror
import kotlinx.coroutines.launch
import nativead.NativeAdView
import remote.RemoteSwitch
import remote.SwitchKeys
import theme.AppColors

@Composable
fun HomeView(model: FcHomeViewModel = viewModel()) {
    // Keyed on the model, so this runs once per model instance, not on every recomposition. The
    // impression is sent after both refresh calls return, so junk_found reflects
    // junkTotalSizeString at that moment. It is "true" when the string holds any text and "false"
    // when it is empty.
    LaunchedEffect(model) {
        model.refreshCardItems()
        model.refreshWarningsState()
        EventTracker.trackEvent(
            EventRecord.Home.EXPOSE,
            arrayOf(
                "act" to "imp",
                "junk_found" to model.junkTotalSizeString.isNotEmpty().toString()
            ))
    }
    // The context is captured here because the draw lambda below is not composable and cannot read
    // composition locals itself.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground())
            .drawBehind {
                // drawImage with no offset places the bitmap at its own pixel size from the
                // top-left corner, without scaling it to the column. Because this modifier follows
                // background, the bitmap is drawn over the page colour and behind the list.
                drawImage(
                    image = ImageBitmap.imageResource(
                        context.resources,
                        R.drawable.f_fc_home_bg
                    )
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every row, including the three fixed sections, lives in one lazy list, so the whole page
        // scrolls as a single unit.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 20.dp)
        ) {
            // Each fixed item builds a new section object whenever it composes and passes the
            // item's LazyItemScope to it as an argument.
            item { HomeColumnSection(model).RenderColumn(this) }

            item { RecommendedSection(model).RenderRecommended(this) }

            item { HomeItemsSection(model).RenderItem(this) }

            // Only the native card is rendered as an ad. Every other type falls through to
            // FeatureCard.
            items(
                model.homeCardItems.size,
                contentType = MappedIndexLambda(NoOpResultLambda, model.homeCardItems),
            ) { index -> with(HomeItemContent(model.homeCardItems, model)) { invoke(index) } }

            // The trailing 12dp spacer adds to the 20dp bottom content padding, leaving 32dp below
            // the last card.
            item { Spacer(modifier = Modifier.height(12.dp)) }
        }

    }
}

/**
 * Draws a row padded below the status bar. The logo is centred, 123dp wide with a 31:7 aspect
 * ratio, which makes it about 27.7dp tall. The 28dp menu icon sits at the end edge only when
 * showMenu is true.
 */
@Composable
fun BarTitle(showMenu: Boolean = false) {
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
    ) {
        Image(
            painter = painterResource(R.drawable.f_fc_fh) ,
            contentDescription = null,
            modifier = Modifier
                .width(123.dp)
                .aspectRatio(31f / 7f)
                .align(Alignment.Center),
        )

        if (showMenu) {
            Image(
                painter = painterResource(R.drawable.f_fc_fj),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(28.dp)
                    .clickable { }
            )
        }
    }
}

/**
 * Renders a home card item as a native ad, using the item's title as the AdManager key. Once an ad
 * is found it is stored on the item, so later recompositions reuse that same ad instead of asking
 * AdManager again. When no ad is available the function emits nothing, so the list shows no empty
 * card or gap.
 */
@Composable
internal fun AdCard(item: HomeCardItem, model: FcHomeViewModel) {
    val key = item.title
    val ad = item.nativeAd ?: AdManager.getNativeAd(key)
    if (ad != null) {
        item.nativeAd = ad
        Card(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .height(140.dp),
            shape = RoundedCornerShape(11.dp),
            backgroundColor = Color.White.copy(alpha = 0.1f),
            elevation = 0.dp
        ) {
            // Closing the ad runs a HomeRefreshAction built on the model. The layout resource and
            // AdStyles.homeCard() decide how the ad's views look inside the 140dp card.
            NativeAdView(ad, R.layout.layout_native_home, AdStyles.homeCard(), onCloseClick = HomeRefreshAction(model))
        }
    }
}

/**
 * Shows one feature as a 140dp card with an icon panel and text. It logs an impression when the
 * card is first drawn, and a click event before opening the feature. The from value goes into both
 * events and into the click action, so callers outside home can tag their own source.
 */
@Composable
fun FeatureCard(item: HomeCardItem, from: String = "home") {
    // Becomes true once the card has entered the composition; the next layer pass reports the impression once.
    var impressionPending by remember { mutableStateOf(false) }
    // The flag is set after composition rather than during it, so the impression waits for a layer
    // pass that actually runs. If the card leaves the composition and comes back, remember creates
    // a new flag, and a new impression is sent.
    LaunchedEffect(Unit) {
        impressionPending = true
    }
    Card(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .height(140.dp)
            .graphicsLayer {
                // The flag is read inside the layer block, so setting it from the effect makes
                // this block run again. Clearing it here stops later layer passes from sending
                // duplicate impressions.
                if (impressionPending) {
                    impressionPending = false
                    EventTracker.trackEvent(
                        EventRecord.Feature.EXPOSE,
                        arrayOf("from" to from, "type" to item.type, "act" to "imp")
                    )
                }
            },
        shape = RoundedCornerShape(11.dp),
        backgroundColor = Color(0xFF282A31),
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // Clicks reuse the Feature.EXPOSE event and are told apart from impressions
                    // only by act = "click". Then the card opens its feature.
                    EventTracker.trackEvent(
                        EventRecord.Feature.EXPOSE,
                        arrayOf("from" to from, "type" to item.type, "act" to "click")
                    )
                    // A new click action is built on each click and invoked at once with the item
                    // and the source.
                    HomeCardClickAction(item, from)()
                }
        ) {
            // This panel is a fixed 90dp wide and filled with the item's background colour; the
            // text column takes the remaining width through weight(1f).
            Box(
                modifier = Modifier
                    .width(90.dp)
                    .fillMaxHeight()
                    .background(item.iconBackground)
            ) {
                DynamicImage(
                    item.icon,
                    null,
                    Modifier
                        .size(56.dp)
                        .align(Alignment.Center)
                )
            }
            // The card is 140dp tall and the 20dp vertical padding leaves 100dp. The title and
            // description take what they need, and the weighted box below gets the rest, which
            // pins the action label to the bottom-end corner.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(horizontal = 14.dp, vertical = 20.dp)
            ) {
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(
                        text = item.title,
                        color = Color.White,
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = item.description,
                        color = Color(0xA6FFFFFF),
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    Row(modifier = Modifier.align(Alignment.BottomEnd)) {
                        Text(
                            text = stringResource(R.string.f_fc_card_action),
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            color = Color(0xFF8E9FFD),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Image(
                            imageVector = Icons.Filled.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .align(Alignment.CenterVertically)
                                .autoMirror(),
                            colorFilter = ColorFilter.tint(Color(0xFF8E9FFD))
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a rotating ring with a headline inside it, and below that a pill-shaped button with a
 * sliding overlay. Both animations come from one infinite transition, each a 1500ms linear tween
 * that restarts, so the ring's turn and the button sweep start and finish together.
 */
@Composable
internal fun HeaderView(model: FcHomeViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 14.dp, end = 0.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        val infiniteTransition = rememberInfiniteTransition(label = "")
        // screenWidthDp is the whole screen width. It is used because the button's width is the
        // screen width minus 61dp on each side.
        val width = LocalConfiguration.current.screenWidthDp
        // When the header spans the screen, this target equals the button's inner width. On a
        // 360dp screen the box is 360 − 122 = 238dp wide, and the overlay's left edge travels from
        // 0 to 238dp. It ends just past the right edge, where the clip hides it.
        val offsetX by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = (width - 122).toFloat(),
            animationSpec = infiniteRepeatable(
                animation = tween(1500, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = ""
        )

        // rotateAnim runs from 0 to 1 and is scaled by −360 below. At 750ms the ring stands at
        // −180°, so it makes one full counter-clockwise turn per cycle.
        val rotateAnim by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1500, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = ""
        )
        Box(modifier = Modifier.size(206.dp)) {
            Image(
                painter = painterResource(R.drawable.f_fc_fb),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    .rotate(-360 * rotateAnim),
                contentDescription = ""
            )
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The junk size replaces the default title only when the model reports warnings
                // and permission is granted. The subtitle below uses the same condition, so the
                // two always appear and disappear together.
                Text(
                    text = if (model.isWarnings && model.hasPermission) model.junkTotalSizeString else stringResource(
                        R.string.f_fc_fc_home_button_title
                    ),
                    modifier = Modifier
                        .fillMaxWidth(),
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xE6FFFFFF),
                    textAlign = TextAlign.Center,
                )
                if (model.isWarnings && model.hasPermission) {
                    Text(
                        text = stringResource(R.string.f_fc_fc_home_button_subTitle),
                        modifier = Modifier
                            .fillMaxWidth(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Light,
                        color = Color(0xCCFFFFFF),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // Padding comes before fillMaxWidth, so the 122dp of side padding is taken out of the
        // width. Clip comes after the background, so the offset overlay image is cut to the
        // rounded shape.
        Box(
            modifier = Modifier
                .padding(start = 61.dp, top = 10.dp, end = 61.dp, bottom = 20.dp)
                .fillMaxWidth()
                .height(46.dp)
                .background(
                    brush = AppColors.buttonBrush(),
                    shape = RoundedCornerShape(23.dp)
                )
                .clip(RoundedCornerShape(23.dp))
                .clickable {
                    // Click handling is left entirely to the model.
                    model.clickSystem()
                }
        ) {

            // Only this 103dp overlay moves; the icon and label row stays centred in the button.
            Image(
                painter = painterResource(R.drawable.f_fc_sys_cl_btn_b),
                contentDescription = null,
                modifier = Modifier
                    .size(103.dp, 46.dp)
                    .offset(offsetX.dp, 0.dp)
            )
            Row(
                modifier = Modifier.align(Alignment.Center),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.f_fc_thunder),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(16.dp)
                        .align(Alignment.CenterVertically)
                        .autoMirror()
                )
                Text(
                    text = stringResource(R.string.f_fr_id_power),
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    color = Color(0xFF1B1C21),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Renders one function entry with an icon, an optional badge and a title, and a click passes the
 * item back to its own onClick. Below the layout, the card watches the lifecycle and, on each
 * entry into the composition, reports and refreshes its badge.
 */
@Composable
fun HomeFunctionCard(item: HomeFunctionItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { item.onClick(item) }
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(
                    id = when (item.type) {
                        // Only the Antivirus type depends on remote switch 24 in the default
                        // group; when that switch is on, f_fc_none replaces the item's icon. Every
                        // other type always shows item.icon.
                        HomeFunction.Antivirus -> { if (RemoteSwitch.isEnabled(24, SwitchKeys.Group.DEFAULT)) R.drawable.f_fc_none else item.icon }
                        else -> item.icon
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 5.dp)
                    .size(40.dp)
                    .align(Alignment.TopCenter)
            )
            // The badge is read through .value during composition, so when the loader below
            // changes it, this card recomposes.
            if (item.badge.value.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The spacer and the box split the width in half, so the badge starts 8dp
                    // right of the centre and overlaps the right side of the centred 40dp icon.
                    // Its square bottom-start corner points toward the icon.
                    Spacer(modifier = Modifier.weight(1f))
                    Box(modifier = Modifier.weight(1f)) {
                        Text(
                            text = item.badge.value,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .background(
                                    color = Color(0xFFED604A),
                                    shape = RoundedCornerShape(6.dp, 6.dp, 6.dp, 0.dp)
                                )
                                .padding(horizontal = 4.dp, vertical = 1.dp),
                            style = TextStyle(color = Color.White, fontSize = 10.sp)
                        )
                    }
                }
            }
        }
        // The 30dp minimum height is applied before the padding, so it counts the padding as part
        // of that height.
        Text(
            text = item.title,
            modifier = Modifier
                .defaultMinSize(minHeight = 30.dp)
                .padding(start = 6.dp, top = 8.dp, end = 6.dp, bottom = 0.dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Light
            )
        )


    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the lifecycle, so the observer is registered again if the owner's lifecycle
    // changes. The returned LifecycleObserverDisposable is the effect's result, which Compose runs
    // when that key changes or when the card leaves the composition.
    DisposableEffect(lifecycle) {
        // The scope belongs to this composition and is cancelled when the card leaves it, which
        // cancels any pending load.
        val lifecycleObserver = ResumeLifecycleObserver(coroutineScope, item)
        lifecycle.addObserver(lifecycleObserver)
        LifecycleObserverDisposable(lifecycle, lifecycleObserver)
    }

    // Reports the badge once on start, then loads the latest badge text.
    LaunchedEffect(Unit) {
        // This check uses the badge value from before the loader runs, so it reports a badge that
        // was already showing when the card entered the composition.
        if (item.badge.value.isNotEmpty()) {
            // Converts the enum name from CamelCase to lower snake case.
            val itemNameLower = item.type.name.mapIndexed { index, c ->
                if (index != 0 && c.isUpperCase()) "_${c.lowercase()}" else c.toString().lowercase()
            }.joinToString("")
            // For HomeFunction.Antivirus the act becomes "antivirus_red". Each capital after the
            // first gains an underscore, so a run of capitals such as "ABc" becomes "a_bc".
            EventTracker.trackEvent(
                EventRecord.Home.EXPOSE, arrayOf(
                    "act" to buildString { append(itemNameLower).append("_red") }
                )
            )
        }
        // A null result skips both the event and the update. An empty string still clears the
        // badge but sends no event.
        item.badgeLoader?.invoke()?.let { value ->
            val itemName = item.type.name
            // Unlike the first event, this one sends the raw enum name, for example "Antivirus",
            // with no conversion and no suffix.
            if (itemName.isNotEmpty() && value.isNotEmpty()) {
                EventTracker.trackEvent(
                    EventRecord.Home.EXPOSE,
                    arrayOf("act" to itemName)
                )
            }
            // The event, when sent, goes out before the badge changes. The badge is written
            // whether or not the event was sent.
            item.badge.value = value
        }
    }
}
