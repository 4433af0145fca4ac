/*
 * Draws a screen that lists discount coupons from a view model's state and shows a picture with a
 * message when that list is empty. CouponListScreen reads the state, passes the coupon list down
 * through CouponList to one CouponItem per entry, and sends taps on a coupon code back to the view
 * model as a copy event. One-off effects come from a separate flow and are handled once per
 * composition. An error dialog is drawn over the content while the state holds an error message,
 * and its buttons either leave the screen or ask the view model to retry.
 */
package com.velvania.shopper.app_modules.coupon

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.layout.PaddingValues
import com.velvania.shopper.R
import com.velvania.shopper.component.VelvaNiaDialog
import com.velvania.shopper.component.VelvaniaIconWith
import com.velvania.shopper.component.VelvaNiaLoading
import com.velvania.shopper.component.VelvaNiaText
import com.velvania.shopper.component.theme.grayHintBorder
import com.velvania.shopper.component.theme.white_1000
import com.velvania.shopper.component.theme.errorIconColor
import kotlinx.coroutines.flow.collectLatest

/**
 * One coupon card: dates, application area and minimum price sit on the left, and the discount
 * text and code sit on the right. Only the code text reports a tap, passing item.code to onClick.
 */
@Composable
fun CouponItem(item: CouponUIData, onClick: (couponCode: String) -> Unit){

    Card(
        modifier= Modifier
            .fillMaxWidth()
            .shadow(8.dp)
            .background(white_1000),
        colors = CardDefaults.cardColors(containerColor = white_1000)
    ){
        // IntrinsicSize.Min gives the row the height of its tallest column, which gives the
        // vertical divider a bounded height to fill.
        Row(
            Modifier
                .padding(start = 16.dp, end = 16.dp)
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 0.6 and 0.35 weights split the width left after the divider, so this column gets
            // about 63% of that space and the right column about 37%.
            Column(
                Modifier
                    .padding(top = 8.dp, bottom = 8.dp)
                    .weight(0.6f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VelvaniaIconWith(
                    painter = R.drawable.gift_package
                ) { }

                Spacer(modifier = Modifier.height(8.dp))

                VelvaNiaText(text = stringResource(R.string.coupon_start_date_label) + " " + item.startDate)

                Spacer(modifier = Modifier.height(2.dp))

                VelvaNiaText(text = stringResource(R.string.coupon_finish_date_label) + " " + item.finishDate)

                Spacer(modifier = Modifier.height(2.dp))

                VelvaNiaText(text = stringResource(R.string.coupon_area_label) + " " + item.applicationArea)

                Spacer(modifier = Modifier.height(2.dp))

                // The label, limit and currency are joined with single spaces, so a limit of 150
                // and currency "TL" read as "<label> 150 TL".
                VelvaNiaText(text = stringResource(R.string.coupon_min_price_label) + " " + item.priceMinLimit + " " + item.currency)
            }

            // The padding goes before the width, so the 8dp start and 16dp end gaps are added
            // around a 1dp line, and the 16dp top and bottom trim it inside the row height.
            VerticalDivider(
                modifier= Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                    .width(1.dp),
                color = grayHintBorder
            )

            Column(
                Modifier
                    .weight(0.35f)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                VelvaNiaText(
                    text = item.percentValueText,
                    fontWeight = FontWeight.Medium,
                    fontSize = 22.sp
                )

                Spacer(modifier = Modifier.height(8.dp))

                Box(
                    modifier = Modifier
                        .border(
                            width = 1.dp,
                            color = colorResource(R.color.app_main_color),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // clickable is applied after the padding, so the 15dp and 4dp margins around
                    // the code are not part of the tap target.
                    VelvaNiaText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp, top = 4.dp, end = 15.dp, bottom = 4.dp)
                            .clickable { onClick(item.code) },
                        text = item.code,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp,
                        color = colorResource(R.color.black_grey)
                    )
                }
            }
        }
    }
}

/**
 * Chooses between the list and the empty view, so an empty list always shows CouponListEmpty
 * instead of a blank area.
 */
@Composable
fun CouponList(items: List<CouponUIData>, onClick: (couponCode: String) -> Unit){
    if(items.isNotEmpty()){
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No keys are passed, so rows are identified by their position in items.
            items(items) { item ->
                CouponItem(
                    item = item,
                    onClick = onClick
                )
            }
        }
    }else {
        CouponListEmpty()
    }
}

/**
 * Stacks three images in one Box and puts a centered message below them. The Box takes the size of
 * its largest child: the second image is 28+113+48 = 189dp wide and 70+113 = 183dp tall, which is
 * more than the 170 by 131dp background.
 */
@Preview
@Composable
fun CouponListEmpty(
    modifier: Modifier = Modifier
){
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.gift_vounchers_background),
                contentDescription = "",
                modifier = Modifier.width(170.dp).height(131.dp)
            )

            Image(
                painter = painterResource(id = R.drawable.gift_vounchers_pack_one),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 28.dp, top = 70.dp, end = 48.dp)
                    .width(113.dp)
                    .height(113.dp)
            )

            // absoluteOffset comes after the size and moves this 40dp image 60dp to the right
            // whatever the layout direction is. It does not change the space the Box reserves for
            // it.
            Image(
                painter = painterResource(id = R.drawable.gift_vounchers_pack_two),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 10.dp, end = 10.dp)
                    .width(40.dp)
                    .height(40.dp)
                    .absoluteOffset(x = 60.dp)
            )
        }

        VelvaNiaText(
            text = R.string.no_coupon_list,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The top-level coupon screen. It owns no state of its own and turns user actions into
 * CouponContract.CouponListEvent values for viewModel.
 */
@Composable
fun CouponListScreen(
    viewModel: CouponListVM,
    innerPadding: PaddingValues,
    onBackClick: () -> Unit
){
    SideEffect { }

    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. Reading
    // .value here makes the whole function recompose on every new state.
    val state = viewModel.state.collectAsStateWithLifecycle().value

    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize().padding(innerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A null data draws nothing in the column, while an empty list still reaches
        // CouponList and shows the empty view.
        state.data?.let { items ->
            CouponList(
                items = items,
                onClick = { couponCode ->
                    viewModel.onEvent(CouponContract.CouponListEvent.CouponCopy(couponCode))
                }
            )
        }
    }

    // Keyed on Unit, so the collection starts once when the screen enters composition and is
    // cancelled when it leaves. collectLatest cancels the handling of one effect if another
    // arrives before it finishes.
    LaunchedEffect(key1 = Unit) {
        viewModel.effect.collectLatest {
            // context is captured from the composition above, so effects are handled with the
            // screen's current context.
            couponListScreenEffect(
                context = context,
                effect = it
            )
        }
    }

    // The dialog is drawn whenever failedAlarm is non-null and stays up until the state clears
    // it. Its title and message come from fixed string resources, and dismissing it calls
    // onBackClick instead of clearing the error.
    state.failedAlarm?.let {
        VelvaNiaDialog(
            icon = R.drawable.error_dialog,
            title = R.string.error,
            message = R.string.something_went_wrong_try_again,
            iconColor = errorIconColor,
            dismissText = R.string.cancel,
            confirmText = R.string.try_again,
            onDismiss = { onBackClick() },
            onConfirm = { viewModel.onEvent(CouponContract.CouponListEvent.Retry) }
        )
    }

    if (state.isLoading){ VelvaNiaLoading() }
}
