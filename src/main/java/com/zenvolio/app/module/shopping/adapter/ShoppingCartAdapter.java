/*
 * Binds a shopping-cart list to a RecyclerView in which each entry is either a goods row or, when
 * its view type is 1, a row whose only control clears all invalid goods after a confirmation
 * dialog. Goods with status 2 count as invalid: they are greyed out, lose their checkbox, tag and
 * quantity controls, and are left out of every selection query. The owning fragment drives the
 * adapter through selectAll, setSelectMode, updateNum and the remove methods, and reads totals
 * back through the count, id and price queries. The row click handlers call back into the fragment
 * to open details, change quantities, refresh the selection summary or delete goods. The adapter
 * keeps the list it is given, not a copy, so entries are edited in place and each mutation is
 * followed by a notify call.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.fragment.ShoppingCartFragment;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.Holder> {

    private LayoutInflater inflater;
    /**
     * Rows in display order, mixing goods rows and view-type-1 clear rows; every method indexes it
     * by adapter position.
     */
    private List<ShoppingCartResponse.List> list;
    /**
     * While true, binding disables the count, minus and plus controls on every goods row; changed
     * only through setSelectMode.
     */
    private boolean isSelectMode;
    /**
     * Supplies the Activity for inflating, dialogs and intents, the resources for colors and
     * padding, the Glide lifecycle, and the callbacks the click handlers fire.
     */
    private ShoppingCartFragment shoppingCartFragment;

    public ShoppingCartAdapter(ShoppingCartFragment shoppingCartFragment, List<ShoppingCartResponse.List> list) {
        this.shoppingCartFragment = shoppingCartFragment;
        this.list = list;
        // Built once from the fragment's activity and reused for every row onCreateViewHolder
        // creates.
        inflater = LayoutInflater.from(shoppingCartFragment.activity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Holder holder;
        // View type 1 gets the clear-row layout and any other value gets the goods layout; the
        // Holder constructor receives the same type so it looks up views that match.
        switch (viewType) {
            case 1:
                holder = new Holder(inflater.inflate(R.layout.list_item_shopping_cart2, viewGroup, false), viewType);
                break;
            default:
                holder = new Holder(inflater.inflate(R.layout.list_item_shopping_cart, viewGroup, false), viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder viewHolder, int position) {
        // Clear rows need no binding because their only view and listener are set up once in the
        // Holder constructor.
        if (getItemViewType(position) != 1) {
            ShoppingCartResponse.List entity = list.get(position);

            // Each property set in one branch is reset in the other because holders are recycled
            // between valid and invalid goods; dropping a reset would carry grey text, a hidden
            // checkbox or extra padding into another row.
            if (invalidGoods(entity)) {
                viewHolder.tvName.setTextColor(Color.parseColor("#7e7e7e"));
                viewHolder.tvSpecification.setTextColor(Color.parseColor("#7e7e7e"));
                viewHolder.tvStock.setTextColor(Color.parseColor("#7e7e7e"));
                viewHolder.tvPrice.setTextColor(Color.parseColor("#7e7e7e"));

                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.tvTag.setVisibility(View.GONE);

                viewHolder.itemView.setPadding((int) shoppingCartFragment.getResources().getDimension(R.dimen.margin_horizontal), 0, 0, 0);
            } else {
                viewHolder.tvName.setTextColor(shoppingCartFragment.getResources().getColor(R.color.black));
                viewHolder.tvSpecification.setTextColor(shoppingCartFragment.getResources().getColor(R.color.shopping_gray_text));
                viewHolder.tvStock.setTextColor(shoppingCartFragment.getResources().getColor(R.color.shopping_gray_text));
                viewHolder.tvPrice.setTextColor(shoppingCartFragment.getResources().getColor(R.color.shopping_red));

                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.tvTag.setVisibility(View.VISIBLE);

                viewHolder.itemView.setPadding(0, 0, 0, 0);
            }

            // Quantity editing is locked as a whole in select mode or for invalid goods; otherwise
            // the count is editable and the minus and plus buttons each check their own bound.
            if (isSelectMode || invalidGoods(entity)) {
                viewHolder.tvCount.setEnabled(false);
                viewHolder.ivCut.setEnabled(false);
                viewHolder.ivAdd.setEnabled(false);
            } else {
                viewHolder.tvCount.setEnabled(true);

                // Minus is disabled at one so the quantity cannot go below one: num 1 disables it,
                // num 2 enables it.
                if (entity.getNum() <= 1) {
                    viewHolder.ivCut.setEnabled(false);
                } else {
                    viewHolder.ivCut.setEnabled(true);
                }

                // Plus needs the quantity to stay under both the fixed cap of 200 and the stock:
                // with stock 5, num 4 enables it and num 5 disables it; with stock 500, num 200
                // disables it.
                if (entity.getNum() < 200 && entity.getNum() < entity.getGoods_info().getNumber()) {
                    viewHolder.ivAdd.setEnabled(true);
                } else {
                    viewHolder.ivAdd.setEnabled(false);
                }
            }

            viewHolder.tvName.setText(entity.getGoods_info().getName());
            viewHolder.tvStock.setText("库存：" + entity.getGoods_info().getNumber());
            viewHolder.tvCount.setText(String.valueOf(entity.getNum()));
            viewHolder.checkBox.setChecked(entity.isChecked());
            viewHolder.tvPrice.setText("¥ " + FloatUtils.priceFormat(entity.getGoods_info().getRealPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

            // The property string is parsed as a JSON object and only its values are shown, two
            // spaces apart, in iterator order; for example {"color":"red","size":"L"} yields "red
            // L". On a parse failure whatever was appended before the error is still shown,
            // possibly nothing.
            if (entity.getProperty() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    JSONObject jsonObject = new JSONObject(entity.getProperty());
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        stringBuilder.append(jsonObject.opt(iterator.next()));
                        if (iterator.hasNext()) {
                            stringBuilder.append("  ");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder.tvSpecification.setText(stringBuilder.toString());
            } else {
                viewHolder.tvSpecification.setText("");
            }

            // A zero cut price hides the tag; otherwise the tag shows the reduction, dropping a
            // trailing .00 from the formatted text, so 5.00 shows as 5 and 5.50 stays 5.50.
            // Visibility was set above, so a non-zero cut on invalid goods stays hidden.
            if (entity.getCut_price() == 0) {
                viewHolder.tvTag.setVisibility(View.GONE);
            } else {
                String price = FloatUtils.priceFormat(entity.getCut_price(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO);
                if (price.endsWith(".00")) {
                    price = price.substring(0, price.length() - 3);
                }
                viewHolder.tvTag.setText("降 " + price);
            }

            // Saturation 0 draws the thumbnail in grayscale for invalid goods; the filter is
            // cleared otherwise so a recycled view does not stay grey.
            if (invalidGoods(entity)) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                viewHolder.imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            } else {
                viewHolder.imageView.clearColorFilter();
            }

            // Glide follows the fragment's lifecycle; the URL is requested at 68 by 68 and the
            // image gets corners of 5.33dp converted to pixels.
            Glide.with(shoppingCartFragment)
                    .load(BaseUtils.transformImageUrl(entity.getGoods_info().getImage(), 68, 68))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(new RoundedCornersTransformation(shoppingCartFragment.activity, DeviceUtils.dip2px(5.33f)))
                    .into(viewHolder.imageView);
        }
    }

    /**
     * The type comes from each entry, so the list contents alone decide where clear rows appear.
     */
    @Override public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @Override public int getItemCount() {
        return list.size();
    }

    /**
     * Status 2 marks goods as invalid; the queries below also exclude view type 1 so clear rows
     * are never treated as goods.
     */
    public boolean invalidGoods(ShoppingCartResponse.List item) {
        return item.getStatus() == 2;
    }

    /**
     * Walks backward so removing an entry does not shift indices still to be visited; only checked
     * valid goods rows go, and invalid goods and clear rows stay.
     */
    public void removeSelected() {
        for (int i=list.size()-1; i>=0; i--) {
            if (!invalidGoods(list.get(i)) && getItemViewType(i) != 1 && list.get(i).isChecked()) {
                list.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Invalid goods and clear rows keep their checked flag unchanged.
     */
    public void selectAll(boolean checked) {
        for (int i=0; i<list.size(); i++) {
            if (!invalidGoods(list.get(i)) && getItemViewType(i) != 1) {
                list.get(i).setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An empty list reports false, yet a list holding only invalid goods or clear rows reports
     * true because no entry fails the check.
     */
    public boolean isAllSelected() {
        if (list.size() == 0) {
            return false;
        }
        for (int i=0; i<list.size(); i++) {
            if (!invalidGoods(list.get(i)) && getItemViewType(i) != 1 && !list.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sizes the array in getInvalidGoodsIds, so both must use the same filter.
     */
    public int getInvalidGoodsCount() {
        int count = 0;
        for (int i=0; i<list.size(); i++) {
            if (invalidGoods(list.get(i)) && getItemViewType(i) != 1) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Counts checked rows, not units; getSelectedIds sizes its array with this, so both must use
     * the same filter.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i=0; i<list.size(); i++) {
            if (!invalidGoods(list.get(i)) && getItemViewType(i) != 1 && list.get(i).isChecked()) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Sums the quantities of checked valid goods; two checked rows with num 2 and num 3 give 5.
     */
    public int getSelectedGoodsCount() {
        int count = 0;
        for (int i=0; i<list.size(); i++) {
            if (!invalidGoods(list.get(i)) && getItemViewType(i) != 1 && list.get(i).isChecked()) {
                count = count + list.get(i).getNum();
            }
        }
        return count;
    }

    /**
     * The local list shadows the field; the result is a new ArrayList holding the same entry
     * objects, so changes to them show up in the cart.
     */
    public ArrayList<ShoppingCartResponse.List> getSelectedItems() {
        ArrayList<ShoppingCartResponse.List> list = new ArrayList<>();
        for (int i=0; i<this.list.size(); i++) {
            ShoppingCartResponse.List entity = this.list.get(i);
            if (!invalidGoods(entity) && getItemViewType(i) != 1 && entity.isChecked()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Each slot of the array sized by getSelectedCount is filled by the matching filter below,
     * then the ids are joined by BaseUtils.makeParamSeparateByCommas.
     */
    public String getSelectedIds() {
        String [] ids = new String[getSelectedCount()];
        int temp = 0;
        for (int i=0; i<list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (!invalidGoods(item) && getItemViewType(i) != 1 && item.isChecked()) {
                ids[temp] = String.valueOf(item.getId());
                temp++;
            }
        }
        return BaseUtils.makeParamSeparateByCommas(ids);
    }

    /**
     * Stores the new quantity and the latest stock, then rebinds all rows so plus and minus are
     * checked against the new values.
     */
    public void updateNum(int itemPosition, int num, int stock) {
        this.list.get(itemPosition).setNum(num);
        this.list.get(itemPosition).getGoods_info().setNumber(stock);
        notifyDataSetChanged();
    }

    /**
     * Adds real price times quantity for checked valid goods; two of 9.9 and one of 5 give 24.8,
     * subject to double rounding.
     */
    public double getTotalPrice() {
        double totalPrice = 0;
        for (int i=0; i<list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (!invalidGoods(item) && getItemViewType(i) != 1 && item.isChecked()) {
                totalPrice = totalPrice + item.getGoods_info().getRealPrice() * item.getNum();
            }
        }
        return totalPrice;
    }

    /**
     * Sized by getInvalidGoodsCount with the same filter below, so every slot is written before
     * joining.
     */
    public String getInvalidGoodsIds() {
        String [] ids = new String[getInvalidGoodsCount()];
        int temp = 0;
        for (int i=0; i<list.size(); i++) {
            ShoppingCartResponse.List item = list.get(i);
            if (invalidGoods(item) && getItemViewType(i) != 1) {
                ids[temp] = String.valueOf(item.getId());
                temp++;
            }
        }
        return BaseUtils.makeParamSeparateByCommas(ids);
    }

    /**
     * Removes all invalid goods and clear rows, walking backward so indices stay valid;
     * startPosition ends at the lowest removed index and the notified range runs from there to the
     * old end, so with 6 rows and rows 3 to 5 removed the range is 3 rows starting at 3.
     */
    public void removeInvalidGoods() {
        int count = getItemCount();
        int startPosition = 0;
        for (int i=list.size()-1; i>=0; i--) {
            if (invalidGoods(list.get(i)) || (getItemViewType(i) == 1)) {
                startPosition = i;
                list.remove(i);
            }
        }

        notifyItemRangeRemoved(startPosition, count-startPosition);
    }

    /**
     * Rebinds all rows because select mode changes the enabled state of every quantity control.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Looks up either the goods-row views or, for view type 1, only the clear button; the fields
     * of the other kind stay null, which is why binding skips view type 1.
     */
    class Holder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvSpecification;
        private TextView tvStock;
        private TextView tvPrice;
        private TextView tvCount;
        private TextView tvTag;
        private ImageView imageView;
        private CheckBox checkBox;
        private ImageView ivCut;
        private ImageView ivAdd;

        private TextView tvClear;

        public Holder(View v, int viewType) {
            super(v);

            if (viewType == 1) {
                tvClear = (TextView) v.findViewById(R.id.clearTv);
                tvClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is RecyclerView.NO_POSITION, returned while the holder has no
                        // position, so such clicks are ignored.
                        if (getLayoutPosition() == -1) {
                            return;
                        }

                        // Only the confirm button goes on to ask the fragment to delete; the
                        // cancel button just dismisses.
                        final TextDialog dialog = new TextDialog().create(shoppingCartFragment.activity);
                        dialog.setTitle("清空后不可恢复，确认清空？");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // The ids are gathered when confirm is pressed, so they reflect
                                // the list at that moment, and true is passed as the second
                                // argument.
                                shoppingCartFragment.rmGoods(getInvalidGoodsIds(), true);
                            }
                        });
                    }
                });
            } else {
                tvName = (TextView) v.findViewById(R.id.nameTv);
                tvSpecification = (TextView) v.findViewById(R.id.specificationTv);
                tvStock = (TextView) v.findViewById(R.id.stockTv);
                ivAdd = (ImageView) v.findViewById(R.id.addIv);
                checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                tvTag = (TextView) v.findViewById(R.id.tagTv);
                tvPrice = (TextView) v.findViewById(R.id.priceTv);
                tvCount = (TextView) v.findViewById(R.id.countTv);
                imageView = (ImageView) v.findViewById(R.id.imageView);
                ivCut = (ImageView) v.findViewById(R.id.cutIv);

                // A tap anywhere on a goods row opens its detail screen with the goods id and
                // name.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }

                        ShoppingCartResponse.List item = list.get(position);
                        Intent intent = GoodsDetailActivity.newIntent(shoppingCartFragment.activity, item.getGoods_id(), item.getGoods_info().getName());
                        shoppingCartFragment.startActivity(intent);
                    }
                });

                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }

                        ShoppingCartResponse.List item = list.get(position);
                        // updateNum changes the same entry object, so afterwards item.getNum() is
                        // the new quantity and num minus one the previous one: 2 becomes 3 with 2
                        // reported as previous.
                        updateNum(position, item.getNum() + 1, item.getGoods_info().getNumber());
                        shoppingCartFragment.updateSelected();
                        shoppingCartFragment.updateGoodsNumber(item.getId(), item.getGoods_id(), item.getProperty(), item.getNum(), item.getNum() - 1, item.getGoods_info().getNumber(), position);
                    }
                });

                ivCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == -1) {
                            return;
                        }
                        ShoppingCartResponse.List item = list.get(position);
                        // Repeats the num above one rule from binding; after updateNum, num plus
                        // one is the previous quantity, so 3 becomes 2 with 3 reported as
                        // previous.
                        if (item.getNum() > 1) {
                            updateNum(position, item.getNum() - 1, item.getGoods_info().getNumber());
                            shoppingCartFragment.updateSelected();
                            shoppingCartFragment.updateGoodsNumber(item.getId(), item.getGoods_id(), item.getProperty(), item.getNum(), item.getNum() + 1, item.getGoods_info().getNumber(), position);
                        }
                    }
                });

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == -1) {
                            return;
                        }

                        ShoppingCartResponse.List item = list.get(position);
                        // Toggles the entry's flag rather than reading the CheckBox, then rebinds
                        // all rows so the box follows the model before the fragment refreshes its
                        // summary.
                        item.setChecked(!item.isChecked());
                        notifyDataSetChanged();
                        shoppingCartFragment.updateSelected();
                    }
                });

                tvCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == -1) {
                            return;
                        }

                        ShoppingCartResponse.List item = list.get(position);
                        // Passes the current quantity, stock and position to the fragment's edit
                        // dialog.
                        shoppingCartFragment.showEditGoodsNumberDialog(item.getId(), item.getGoods_id(), item.getProperty(), item.getNum(), item.getGoods_info().getNumber(), position);
                    }
                });
            }
        }
    }

}
