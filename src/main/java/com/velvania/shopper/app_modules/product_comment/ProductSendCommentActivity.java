/*
 * Lets a logged-in customer rate and review a product. onCreate binds the views, then reads the
 * product id, name and category from the intent. It wires the send button either to the login
 * screen or, when title and comment are both filled, to SendCommentService. That method posts the
 * comment and, on success, records analytics, shows the server's message and closes the screen.
 */
package com.velvania.shopper.app_modules.product_comment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvania.shopper.Config;
import com.velvania.shopper.CustomerValues;
import com.velvania.shopper.R;
import com.velvania.shopper.analytic.AnalyticsFunctions;
import com.velvania.shopper.analytic.LogScreenKt;
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions;
import com.velvania.shopper.api.old.VelvaniaService;
import com.velvania.shopper.app_modules.base.SimpleActionBarBaseActivity;
import com.velvania.shopper.app_modules.login_logout.LoginActivity;
import com.velvania.shopper.custom_views.TypeFace;
import com.velvania.shopper.model.response.ClassicResponseItem;
import com.velvania.shopper.util.ColorsAndBackgrounds;
import com.velvania.shopper.util.Logger;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductSendCommentActivity extends SimpleActionBarBaseActivity {
  //_______________________________________________ V A R I A B L E S ________________________________________________
  private Activity activity = this;
  private RatingBar ratingBar;
  private EditText comment, title;
  private CheckBox checkBox;
  private String product_id, productName, productCategory;
  private TextView comment_text, comment_title_text;
  private Button send;

  private String TAG = "ProductSendCommentActivity";

  //_______________________________________________ O V E R R I D E ________________________________________________
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setChildView(R.layout.activity_send_comment);
    LogScreenKt.screen(AnalyticsFunctions.INSTANCE, "yorum_gonder");
    // Must run first, since it assigns send and the other views that the click listener and the
    // service use.
    setViews();
    if (getIntent().getExtras() != null) {
      Bundle bundle = getIntent().getExtras();
      // A missing key falls back to an empty string. With no extras at all, the three fields stay
      // null.
      product_id = bundle.containsKey("product_id") ? bundle.getString("product_id") : "";
      productName = bundle.containsKey("product_name") ? bundle.getString("product_name") : "";
      productCategory = bundle.containsKey("product_category") ? bundle.getString("product_category") : "";
    }

    send.setOnClickListener(view -> {
      if (CustomerValues.INSTANCE.isLogin()) {
        // Removing all whitespace makes a field of only spaces or newlines count as empty. For
        // example, "  \n " becomes "".
        if (title.getText().toString().replaceAll("\\s", "").isEmpty() || comment.getText().toString().replaceAll("\\s", "").isEmpty()) {
          Toasty.warning(this, getString(R.string.fill_all_fields)).show();
        } else {
          SendCommentService();
        }
      } else {
        // A logged-out user is sent to log in; any typed text stays in the fields on this screen.
        startActivity(new Intent(activity, LoginActivity.class));
      }
    });
  }

  //_______________________________________________ S E R V I C E ________________________________________________
  private void SendCommentService() {

    showLoading();
    // The comment goes under "data" on top of the shared default request parameters.
    HashMap<String, Object> params = Config.INSTANCE.getDefaultParams();

    JSONObject jsonObject = new JSONObject();
    String commentText = comment.getText().toString();
    String commentTitle = title.getText().toString();
    float star = ratingBar.getRating();
    // The checkbox asks to hide the name, so it is inverted: checked sends IsNameDisplayed false.
    boolean showName = !checkBox.isChecked();
    try {
      jsonObject.put("CustomerId", CustomerValues.INSTANCE.getCustomerId());
      jsonObject.put("ProductId", product_id);
      jsonObject.put("Comment", commentText);
      jsonObject.put("Title", commentTitle);
      // The rating is sent as text. For example, 4.5 stars becomes "4.5", and 4 stars becomes
      // "4.0".
      jsonObject.put("Rate", "" + star);
      jsonObject.put("IsNameDisplayed", showName);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The server takes a one-element array holding the single comment object.
    JSONArray jsonArray = new JSONArray();
    jsonArray.put(jsonObject);

    params.put("data", jsonArray);

    VelvaniaService.INSTANCE.on(null)
        .sendComment(params).enqueue(new Callback<ClassicResponseItem>() {
      @Override
      public void onResponse(Call<ClassicResponseItem> call, Response<ClassicResponseItem> response) {
        ClassicResponseItem getCommentResponseItem = response.body();
        if (getCommentResponseItem == null) {
          hideLoading();
          Logger.INSTANCE.c(TAG, "Yorum gönderme servisi failure : " + response.code());
          Toasty.error(ProductSendCommentActivity.this, getString(R.string.check_connection_try_again)).show();
          return;
        }
        Objects.requireNonNull(getCommentResponseItem);
        // The shown text is the first text of the first message entry; it is used for both success
        // and error toasts.
        final String message = Objects.requireNonNull(Objects.requireNonNull(getCommentResponseItem.getMessage()).get(0).getText()).get(0);
        if (getCommentResponseItem.getSuccess()) {
          InsiderAnalyticFunctions.INSTANCE.commentOnProduct(productName, product_id, star, true);
          // Analytics gets a whole-number rating, so 3.5 stars is cast down to 3, while Insider
          // receives the float unchanged.
          AnalyticsFunctions.RatingAnalyticData ratingAnalyticData = new AnalyticsFunctions.RatingAnalyticData(
              (int) star,
              product_id,
              productName,
              productCategory,
              showName
          );
          AnalyticsFunctions.INSTANCE.rating(ratingAnalyticData);
          Toasty.success(ProductSendCommentActivity.this, message).show();
          // Closes the screen after a successful post. hideLoading still runs next because it
          // follows both branches.
          onBackPressed();
        } else {
          Logger.INSTANCE.c(TAG, "Yorum gönderme servisi false : " + message);
          Toasty.error(ProductSendCommentActivity.this, message).show();
        }
        hideLoading();
      }

      @Override
      public void onFailure(Call<ClassicResponseItem> call, Throwable t) {
        // The loading indicator is cleared before the connection error toast, so the user can tap
        // send again.
        hideLoading();
        Logger.INSTANCE.c(TAG, "Yorum gönderme servisi failure : " + t.getMessage());
        Toasty.error(ProductSendCommentActivity.this, getString(R.string.check_connection_try_again)).show();
      }
    });
  }

  //_______________________________________________ F U N C T I O N S ________________________________________________
  private void setViews() {
    String screenName = getString(R.string.comment);
    setCustomActionBar(screenName, true);
    ratingBar = findViewById(R.id.ratingBar);
    title = findViewById(R.id.edt_title);
    comment = findViewById(R.id.edt_comment);
    checkBox = findViewById(R.id.checkbox);
    comment_text = findViewById(R.id.comment_text);
    comment_title_text = findViewById(R.id.comment_title_text);
    send = findViewById(R.id.send);

    comment_title_text.setTypeface(TypeFace.getBold());
    comment_text.setTypeface(TypeFace.getBold());
    comment.setTypeface(TypeFace.getMedium());
    title.setTypeface(TypeFace.getMedium());
    checkBox.setTypeface(TypeFace.getMedium());
    send.setTypeface(TypeFace.getBold());

    // Both tints use the same color, so filled and partly filled stars look alike.
    ratingBar.setProgressTintList(ColorStateList.valueOf(ColorsAndBackgrounds.INSTANCE.getCommentStarColor()));
    ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(ColorsAndBackgrounds.INSTANCE.getCommentStarColor()));
    checkBox.setButtonTintList(ColorStateList.valueOf(ColorsAndBackgrounds.INSTANCE.getAppMainColor()));
    comment_title_text.setTextColor(ColorsAndBackgrounds.INSTANCE.getCommentTitleColor());
    comment_text.setTextColor(ColorsAndBackgrounds.INSTANCE.getCommentTitleColor());
    send.setBackground(ColorsAndBackgrounds.INSTANCE.getMainColorButtonBackground());
  }


}
