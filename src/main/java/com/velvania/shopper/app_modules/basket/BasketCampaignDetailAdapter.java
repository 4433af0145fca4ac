/*
 * Shows a cart's campaigns as checkbox rows with HTML title and description. Every tap on a row,
 * or every toggle of its checkbox, is reported to the shared CampaignClickListener. Which of the
 * two is wired up depends on whether the texts contain links.
 */
package com.velvania.shopper.app_modules.basket;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvania.shopper.R;
import com.velvania.shopper.model.response.GetCartResponseItem;
import com.velvania.shopper.util.ColorsAndBackgrounds;

import java.util.ArrayList;
import java.util.List;

public class BasketCampaignDetailAdapter extends RecyclerView.Adapter<BasketCampaignDetailAdapter.ViewHolder> {

  private List<GetCartResponseItem.DataBean.CampaignListBean> campaignlistItems = new ArrayList<>();

  /**
   * Rows call this listener without a null check, so it must be set before the user can tap a row.
   */
  private BasketAdapter.CampaignClickListener campaignClickListener = null;

  public BasketAdapter.CampaignClickListener getCampaignClickListener() {
    return campaignClickListener;
  }

  public void setCampaignClickListener(BasketAdapter.CampaignClickListener campaignClickListener) {
    this.campaignClickListener = campaignClickListener;
  }

  /**
   * Keeps the caller's list itself rather than a copy, so later changes to that list appear in the
   * rows shown.
   */
  public BasketCampaignDetailAdapter(List<GetCartResponseItem.DataBean.CampaignListBean> campaignlistItems) {
    this.campaignlistItems = campaignlistItems;
  }

  @Override
  public BasketCampaignDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_select_campaign, parent, false);

    return new BasketCampaignDetailAdapter.ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(BasketCampaignDetailAdapter.ViewHolder holder, final int position) {

    // The description is hidden when it is empty or mentions "img". For example, "<img src=...>"
    // is hidden, while "<b>10% off</b>" is rendered as HTML.
    if (!campaignlistItems.get(position).getDescription().isEmpty() && !campaignlistItems.get(position).getDescription().contains("img")) {
      holder.description.setVisibility(View.VISIBLE);
      holder.description.setText(Html.fromHtml(campaignlistItems.get(position).getDescription()));
    } else {
      holder.description.setVisibility(View.GONE);
    }
    holder.title.setText(Html.fromHtml(campaignlistItems.get(position).getTitle()));
    // A missing selection flag counts as unchecked, so a null is never unboxed into setChecked.
    Boolean aBoolean = campaignlistItems.get(position).getSelected();
    if (aBoolean == null) {
      aBoolean = false;
    }

    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setChecked(aBoolean);


    // Without any "href", the checkbox can't be tapped and the whole row reports the campaign.
    // With a link, the texts get LinkMovementMethod so links open on tap, and the checkbox itself
    // reports the campaign.
    if (!campaignlistItems.get(position).getDescription().contains("href") && !campaignlistItems.get(position).getTitle().contains("href")) {
      holder.checkBox.setClickable(false);

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          campaignClickListener.onClick(campaignlistItems.get(position));
        }
      });
    } else {
      holder.itemView.setOnClickListener(null);
      holder.title.setMovementMethod(LinkMovementMethod.getInstance());
      holder.description.setMovementMethod(LinkMovementMethod.getInstance());
      holder.checkBox.setClickable(true);
      // Fires on both checking and unchecking; the new state is not passed on, only the campaign.
      holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

          campaignClickListener.onClick(campaignlistItems.get(position));
        }
      });
    }


  }

  @Override
  public int getItemCount() {
    return campaignlistItems.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private CheckBox checkBox;
    private TextView title, description;

    private ViewHolder(View itemView) {
      super(itemView);
      checkBox = itemView.findViewById(R.id.checkbox);
      title = itemView.findViewById(R.id.title);
      description = itemView.findViewById(R.id.description);
      // The tint is set once when the holder is created, so rebinding never reapplies it.
      checkBox.setButtonTintList(ColorsAndBackgrounds.INSTANCE.getCartCampaignCheckboxBackground());
    }
  }
}
