/*
 * Shows a shake-to-win coupon screen. An accelerometer listener keeps a smoothed measure of how
 * the acceleration magnitude changes. When that measure passes a threshold and no coupon is held,
 * the screen picks a random code and stores it in the shared InitConstants.kuponYagmuru. It then
 * vibrates, animates and throws confetti. The apply button publishes the stored code over RxBus
 * and closes the screen. Because the coupon lives in shared state, reopening the screen shows the
 * reward at once and the shake does nothing more.
 */
package com.velvania.shopper.app_modules.coupon_game

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ActivityCouponGameBinding
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Time
import com.velvania.shopper.util.Toolkt
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import kotlin.math.sqrt

class CouponGameActivity : AppCompatActivity() {

    private val TAG = "CouponGameActivity"
    private lateinit var binding: ActivityCouponGameBinding
    private lateinit var sensorManager : SensorManager
    /**
     * mAccel is the smoothed change in magnitude. mAccelCurrent and mAccelLast are the two most
     * recent magnitudes, in m/s².
     */
    private var mAccel = 0f
    private var mAccelCurrent = 0f
    private var mAccelLast = 0f

    // One listener instance, so that unregistering removes the registered one
    private val shakeListener = sensorListener()

    private fun setListeners(){
        binding.imageClose.setOnClickListener {

            finish()

        }
        binding.buttonApply.setOnClickListener {

            // If no coupon has been won, an empty string is published, because the button always
            // sends an event.
            RxBus.publish(
                Events.SetCartCouponCode(
                    InitConstants.kuponYagmuru.couponCode ?: ""
                )
            )
            finish()
        }
    }

    private fun setViews(){
        binding.textTitle.setTextColor(ColorsAndBackgrounds.appMainColor)
        // A coupon from an earlier visit shows the reward and the apply button at full alpha and
        // hides the shake prompt.
        if(InitConstants.kuponYagmuru.couponCode.isNullOrEmpty().not()){
            binding.textReward.alpha = 1f
            binding.buttonApply.alpha = 1f
            binding.textShake.visibility = View.GONE
        }
    }

    private fun sensorListener() = object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null) {
                return
            }

            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            // This is the length of the acceleration vector. A device at rest reads about 9.81,
            // which is gravity.
            mAccelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // This is a decaying sum of changes, losing 10% on each event. From rest, a jump to 16
            // gives delta 6.19, so mAccel becomes 0×0.9+6.19=6.19, which passes 5. Steady readings
            // give delta 0, so the value fades toward zero.
            mAccel = mAccel * 0.9f + delta
            if (mAccel > 5) {

                // Unregistering before the reward stops later events in the same shake from
                // triggering it again.
                if(InitConstants.kuponYagmuru.couponCode.isNullOrEmpty() && InitConstants.kuponYagmuru.isUsed.not()){

                    stopShakeListener()
                    shaked()

                }
            }
        }

        override fun onAccuracyChanged(p0: Sensor?, p1: Int) {
        }
    }

    private fun shaked(){
        vibrate()
        // This replaces the whole shared object, with isUsed false and a creation time. random()
        // throws if the code list is empty.
        InitConstants.kuponYagmuru = KuponYagmuru().apply {
            couponCode = InitConstants.kuponYagmuruCouponCodes.random()
            isUsed = false
            createTimestamp = Time.currentTime
        }

        /// animating
        binding.textReward.animate().alpha(1f).duration = 2000
        // All animations last 2 s. The title and the shake prompt slide one screen-width off in
        // opposite directions.
        binding.textTitle.animate().translationX(-Toolkt.screenWidth.toFloat()).setDuration(2000)
        binding.textShake.animate().translationX(Toolkt.screenWidth.toFloat()).setDuration(2000)
        binding.lottieGiftBox.animate().translationY(-50f).setDuration(2000)
        binding.buttonApply.animate().alpha(1f).duration = 2000

        binding.viewKonfetti.build()
            .addColors(Color.parseColor("#FFB00D"), Color.parseColor("#943B18"), ColorsAndBackgrounds.appMainColor)
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(10))
            .setPosition(-50f, binding.viewKonfetti.width + 50f, -50f, -50f)
            .streamFor(100, 3000L)
    }

    private fun startShakeListener(){

        sensorManager.registerListener(
            shakeListener,
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    private fun stopShakeListener(){

        sensorManager.unregisterListener(shakeListener)
    }

    /**
     * On API 26 and later a one-shot VibrationEffect at default amplitude is used. Older versions
     * use the plain duration overload.
     */
    private fun vibrate(milliseconds: Long = 500) {

        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(milliseconds);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coupon_game)
        binding.lifecycleOwner = this
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager

        // Both magnitudes start at gravity, so the first reading at rest gives a delta near 0 and
        // not a false jump of about 9.8.
        mAccel = 0.00f
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH

        startShakeListener()
        setViews()
        setListeners()
    }

    /**
     * The sensor is stopped while the screen is paused and registered again in onResume.
     */
    override fun onPause() {
        stopShakeListener()
        super.onPause()
    }

    override fun onResume() {
        startShakeListener()
        super.onResume()
    }

    companion object {

        /**
         * This starts the activity directly and returns nothing, not an instance.
         */
        fun newInstance(context: Context) = context.startActivity(Intent(context, CouponGameActivity::class.java))
    }
}
