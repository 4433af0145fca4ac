/*
 * One alarm row as the alarm list shows it, made by AlarmMapper.
 */
package com.velvania.shopper.app_modules.alarm

data class AlarmUIData(
    val remainingDay: String,
    val formattedRecordTime: String,
    val displayVat: Boolean,
    val currentPriceText: String,
    val alarmPriceText: String,
    val visibilityCurrentPriceButton: Int,
    val visibilityAlarmPriceButton: Int,
    val image: String,
    val alarmId: String,
    val title: String,
    val id: String,
    val variantName: String,
    val priceSellText: String
)
