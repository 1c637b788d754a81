/*
 * Shows the signed-in role's shopping cart in a list and lets the user select items, change
 * quantities, delete them or go on to order creation. load() fetches the cart, moves rows whose
 * status is 2 to the end behind a separator row, pre-checks the first cartNewCount rows, and then
 * calls updateSelected() to refresh the footer. The adapter holds the same arrayList, so every
 * change is made to that list in place and then shown by notifying the adapter. The app bar's
 * right text switches between a settle footer and a delete footer through setSelectMode().
 * Quantity edits are shown at once and rolled back when the server rejects them or the request
 * fails.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.CreateOrderActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingCartActivity;
import com.zenvolio.app.module.shopping.adapter.ShoppingCartAdapter;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartParam;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartRemoveParam;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartResponse;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartUpdateParam;
import com.zenvolio.app.network.restful.api.request.business.ShoppingCartUpdateResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 购物车Fragment
 */
public class ShoppingCartFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Built with this fragment and arrayList; it is the source for the selection state, the totals
     * and the selected ids.
     */
    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Created once in onCreateView and only cleared and refilled after that, so the adapter's
     * reference to it stays valid.
     */
    private ArrayList<ShoppingCartResponse.List> arrayList;
    private CheckBox cbSelectAll;
    private TextView tvCount;
    private TextView tvDelete;
    private TextView tvSettle;
    private TextView tvTotalPrice;
    private TextView tvTotal;

    private View emptyLayout;

    /**
     * How many leading rows load() pre-checks; it is read from CartUtils before each request.
     */
    private int cartNewCount;
    /**
     * Right-hand app bar text, either the edit or the finish string, which
     * getNavigationRightText() reports.
     */
    private String naviRightText;
    /**
     * When false, getNavigationRightText() returns null even if naviRightText is set.
     */
    private boolean isShowNavigationRightText;

    /**
     * The margins travel in the argument Bundle so that onCreateView can read them back; if there
     * are no arguments, both default to 0.
     */
    public static ShoppingCartFragment getInstance(int topMargin, int bottomMargin) {
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topMargin", topMargin);
        bundle.putInt("bottomMargin", bottomMargin);
        shoppingCartFragment.setArguments(bundle);
        return shoppingCartFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the inherited layoutInflater field rather than the inflater parameter.
        rootView = layoutInflater.inflate(R.layout.fragment_shopping_cart, container, false);

        int topMargin = 0;
        int bottomMargin = 0;
        if (getArguments() != null) {
            topMargin = getArguments().getInt("topMargin");
            bottomMargin = getArguments().getInt("bottomMargin");
        }


        // From API 19 the status bar height is added to the top margin; for example, a 100px
        // margin with a 72px status bar gives 172px.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
            topMargin += statusBarHeight;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        rootView.setLayoutParams(params);
        // Stays hidden until the first successful load makes it visible, so an unfilled cart is
        // never shown.
        rootView.setVisibility(View.GONE);

        tvTotal = (TextView) rootView.findViewById(R.id.totalTv);
        tvCount = (TextView) rootView.findViewById(R.id.countTv);
        tvSettle = (TextView) rootView.findViewById(R.id.settleTv);
        tvDelete = (TextView) rootView.findViewById(R.id.deleteTv);
        tvTotalPrice = (TextView) rootView.findViewById(R.id.totalPriceTv);
        tvSettle.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        rootView.findViewById(R.id.bottomBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 禁止穿透点击
            }
        });

        RecyclerView view = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setHasFixedSize(true);
        // The divider is 0.33dp thick, converted to pixels for this device.
        view.addItemDecoration(new DividerItemDecoration(activity, com.zenvolio.core.R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));

        arrayList = new ArrayList<>();
        shoppingCartAdapter = new ShoppingCartAdapter(this, arrayList);
        view.setAdapter(shoppingCartAdapter);
        cbSelectAll = (CheckBox) rootView.findViewById(R.id.selectAllCheckBox);
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean b) {
                // Acts only when the box and the adapter disagree. updateSelected() sets the box
                // from code, which fires this listener again. For example, after one item is
                // unchecked, updateSelected() clears the box, b is false and isAllSelected() is
                // false, so false^false skips selectAll(false), which would otherwise clear every
                // other selection.
                if (b ^ shoppingCartAdapter.isAllSelected()) {
                    shoppingCartAdapter.selectAll(b);
                    updateSelected();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        load();
    }


    /**
     * Brings the select-all box, the total price, the count text and the enabled state of both
     * action buttons into line with the adapter's current selection.
     */
    public void updateSelected() {
        if (shoppingCartAdapter.isAllSelected()) {
            cbSelectAll.setChecked(true);
        } else {
            cbSelectAll.setChecked(false);
        }

        int selectedCount = shoppingCartAdapter.getSelectedGoodsCount();
        // The adapter's total is formatted with the ZERO_POINT_ZERO_ZERO pattern behind a yen
        // sign.
        tvTotalPrice.setText("¥ " + FloatUtils.priceFormat(shoppingCartAdapter.getTotalPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvCount.setText(String.format(getString(R.string.freight_alert), selectedCount));
        // With nothing selected, settle and delete are both disabled.
        if (selectedCount == 0) {
            tvSettle.setEnabled(false);
            tvDelete.setEnabled(false);
        } else {
            tvSettle.setEnabled(true);
            tvDelete.setEnabled(true);
        }
    }


    /**
     * Resets to normal mode and then requests the cart again; the list and footer change only when
     * a successful response arrives.
     */
    public void load() {
        setSelectMode(false);
        ((AppBarActivity) activity).setAppBarRightTextVisible(false);
        // Set after setSelectMode(false), which turns the flag back on, so the right text stays
        // hidden until the response decides between the list and the empty view.
        isShowNavigationRightText = false;

        // The count is taken before the request so that it matches the rows that get pre-checked;
        // it is cleared only after a success.
        cartNewCount = CartUtils.getShoppingCartNumber(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ShoppingCartParam shoppingCartParam = new ShoppingCartParam();
        shoppingCartParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        shoppingCartParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        shoppingCartParam.setNum(200);
        shoppingCartParam.setQueryTime(0L);
        shoppingCartParam.setIsLt(true);
        executeRequest(new ApiRequest<ShoppingCartResponse>(shoppingCartParam, new MyResponseListener<ShoppingCartResponse>(activity) {
            @Override
            public void onResponse(ShoppingCartResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Cleared on every success, so a repeated load() never leaves duplicate rows.
                    arrayList.clear();
                    if (response.getList().size() == 0) {
                        addEmptyView();
                    } else {
                        rmEmptyView();
                        ArrayList<ShoppingCartResponse.List> list = new ArrayList<>();
                        // Iterator.remove() takes status-2 rows out of the response list during
                        // the walk without a ConcurrentModificationException, which leaves only
                        // the other rows for the addAll below.
                        for (Iterator<ShoppingCartResponse.List> i = response.getList().iterator(); i.hasNext(); ) {
                            ShoppingCartResponse.List cartItem = i.next();
                            if (cartItem.getStatus() == 2) {
                                list.add(cartItem);
                                i.remove();
                            }
                        }
                        arrayList.addAll(response.getList());
                        if (list.size() > 0) {
                            // A row built with List(1) separates the two groups. For example, a
                            // response of A(status 1), B(status 2), C(status 1) becomes A, C,
                            // separator, B.
                            arrayList.add(new ShoppingCartResponse.List(1));
                            arrayList.addAll(list);
                        }
                        // Checks the first cartNewCount rows and stops at the list size. With A,
                        // C, separator, B and a count of 2, A and C are checked; a count of 9
                        // stops after 4 rows.
                        for (int i = 0; i < cartNewCount && arrayList.size() != i; i++) {
                            arrayList.get(i).setChecked(true);
                        }
                    }
                    rootView.setVisibility(View.VISIBLE);
                    shoppingCartAdapter.notifyDataSetChanged();
                    updateSelected();

                    // Runs only on success, so after a failed load the count is still there for
                    // the next try.
                    CartUtils.clearShoppingCartNumber(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * The host reads this text; null means nothing should be shown on the right.
     */
    public String getNavigationRightText() {
        return !isShowNavigationRightText ? null : naviRightText;
    }


    /**
     * Toggles the mode by comparing the current app bar text with the finish string: finish means
     * leave select mode, anything else means enter it.
     */
    public void onNavigationRightClick() {
        if (((AppBarActivity) activity).getAppBarRightText().equals(getString(R.string.finish))) {
            setSelectMode(false);
        } else {
            setSelectMode(true);
        }
    }


    /**
     * Settle opens order creation with the selected rows, and onActivityResult handles request
     * code 1. Delete first asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settleTv: {
                ArrayList<ShoppingCartResponse.List> selectedItems = shoppingCartAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    Toast.makeText(activity, getString(R.string.select_closing_goods), Toast.LENGTH_SHORT).show();
                } else {
                    // The 1 passed here is the value that case 1 in onActivityResult checks.
                    CreateOrderActivity.newInstance(this, 1, getSelectedCardIds(selectedItems));
                }
                break;
            }
            case R.id.deleteTv: {
                ArrayList<ShoppingCartResponse.List> selectedItems = shoppingCartAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    Toast.makeText(activity, getString(R.string.select_remove_shopcart), Toast.LENGTH_SHORT).show();
                } else {
                    final TextDialog dialog = new TextDialog().create(activity);
                    dialog.setTitle(getString(R.string.del_goods_alert));
                    dialog.addButton(getString(com.zenvolio.core.R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // false sends removal of the selected rows through rmGoods, which then
                            // uses removeSelected() rather than removeInvalidGoods().
                            rmGoods(shoppingCartAdapter.getSelectedIds(), false);
                        }
                    });
                }
                break;
            }
        }
    }


    /**
     * Joins the ids of the checked rows with commas. The array is sized to all rows, but only
     * checked rows fill it, front first; for three rows where only ids 7 and 9 are checked, it
     * holds "7", "9" and null.
     */
    public static String getSelectedCardIds(ArrayList<ShoppingCartResponse.List> selectedItems) {
        String[] strs = new String[selectedItems.size()];
        int j = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            ShoppingCartResponse.List list = selectedItems.get(i);
            if (list.isChecked()) {
                strs[j] = String.valueOf(list.getId());
                j++;
            }
        }
        return BaseUtils.makeParamSeparateByCommas(strs);
    }

    /**
     * Creates the empty view once and reuses it. It hides every other child of the root and the
     * app bar right text before showing the empty view.
     */
    private void addEmptyView() {
        if (emptyLayout == null) {
            emptyLayout = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_shopping_cart, getString(R.string.shopping_cart_alert));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyLayout.setLayoutParams(layoutParams);
        }
        ((RelativeLayout) rootView).removeView(emptyLayout);
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
        ((AppBarActivity) activity).setAppBarRightTextVisible(false);
        isShowNavigationRightText = false;
        ((RelativeLayout) rootView).addView(emptyLayout);
    }

    /**
     * Shows the edit text again and, if an empty view was ever added, removes it and makes every
     * other child of the root visible again.
     */
    private void rmEmptyView() {
        naviRightText = getString(R.string.edit);
        ((AppBarActivity) activity).setAppBarRightText(naviRightText);
        isShowNavigationRightText = true;
        if (emptyLayout != null) {
            ((RelativeLayout) rootView).removeView(emptyLayout);
            for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
                ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Sends the removal request and edits the local list only when the server reports success.
     * isRemoveInvalid chooses between removeInvalidGoods() and removeSelected(); only the latter
     * also leaves select mode and refreshes the footer.
     */
    public void rmGoods(String ids, final boolean isRemoveInvalid) {
        ShoppingCartRemoveParam shoppingCartRemoveParam = new ShoppingCartRemoveParam();
        shoppingCartRemoveParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        shoppingCartRemoveParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        shoppingCartRemoveParam.setId(ids);
        executeRequest(new ApiRequest<ApiResponse>(shoppingCartRemoveParam, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (isRemoveInvalid) {
                        shoppingCartAdapter.removeInvalidGoods();
                    } else {
                        shoppingCartAdapter.removeSelected();
                        setSelectMode(false);
                        updateSelected();
                    }
                    // If the removal left no rows, the empty view replaces the list.
                    if (arrayList.size() == 0) {
                        addEmptyView();
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Code 1 with RESULT_OK means an order was created from the selected rows. A standalone
     * ShoppingCartActivity closes; in any other host, the ordered rows are removed locally without
     * fetching the cart again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (activity instanceof ShoppingCartActivity) {
                        activity.finish();
                    } else {
                        shoppingCartAdapter.removeSelected();
                        updateSelected();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param id          购物车项目ID
     * @param goodsId     商品ID
     * @param property    参数
     * @param num         数量
     * @param oldNum      旧数量
     * @param stock       库存
     * @param itemPosition 项目位置
     */
    public void updateGoodsNumber(long id, long goodsId, String property, final int num, final int oldNum, final int stock, final int itemPosition) {
        // Called after the new quantity is already on screen. A success leaves it as it is; a
        // server rejection rolls the row back to oldNum, using the response's ret value parsed as
        // an int for stock, and a network error rolls it back with the stock it had.
        ShoppingCartUpdateParam shoppingCartUpdateParam = new ShoppingCartUpdateParam();
        shoppingCartUpdateParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        shoppingCartUpdateParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        shoppingCartUpdateParam.setId(id);
        shoppingCartUpdateParam.setGoodsId(goodsId);
        shoppingCartUpdateParam.setNum(num);
        shoppingCartUpdateParam.setProperty(property);
        executeRequest(new ApiRequest<ShoppingCartUpdateResponse>(shoppingCartUpdateParam, new MyResponseListener<ShoppingCartUpdateResponse>(activity) {
            @Override
            public void onResponse(ShoppingCartUpdateResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    shoppingCartAdapter.updateNum(itemPosition, oldNum, Integer.valueOf(response.getRet()));
                    updateSelected();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                shoppingCartAdapter.updateNum(itemPosition, oldNum, stock);
                updateSelected();
            }
        }));
    }

    /**
     * @param id           购物车项目ID
     * @param goodsId      商品ID
     * @param property     参数
     * @param oldNum       旧的数量
     * @param stock        库存
     * @param itemPosition 项目位置
     */
    public void showEditGoodsNumberDialog(final long id, final long goodsId, final String property, final int oldNum, final int stock, final int itemPosition) {
        // The quantity can be at most 3 digits. The watcher below keeps it between 1 and the lower
        // of stock and 200 while the user types.
        final EditTextDialog inputDialog = new EditTextDialog(activity);
        //点击空白处关闭提示框
        inputDialog.setCanceledOnTouchOutside(true);
        inputDialog.setTitle(getString(R.string.buy_goods_num));
        inputDialog.setMaxLength(3);
        inputDialog.showMaxLengthView(false);
        inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialog.addInputTextWatch();
        inputDialog.setInput(String.valueOf(oldNum));
        inputDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box becomes 1, with the text selected, so the next digit typed replaces
                // it instead of being appended.
                if (TextUtils.isEmpty(s)) {
                    inputDialog.getInputEditText().setText("1");
                    inputDialog.getInputEditText().selectAll();
                } else {
                    int num = Integer.valueOf(s.toString());
                    if (num == 0) {
                        inputDialog.getInputEditText().setText("1");
                        inputDialog.getInputEditText().selectAll();
                    } else if (num > stock && stock <= 200) {
                        inputDialog.getInputEditText().setText("" + stock);
                        // The caret is moved to the end after the replacement so that typing
                        // continues after the clamped value.
                        inputDialog.getInputEditText().setSelection(inputDialog.getInputEditText().length());
                    } else if (num > 200) {
                        inputDialog.getInputEditText().setText("200");
                        inputDialog.getInputEditText().setSelection(inputDialog.getInputEditText().length());
                    }
                }
            }
        });


        inputDialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        inputDialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the clamped text, shows the new quantity at once, and then sends it
                // together with oldNum and stock so that updateGoodsNumber can undo the change if
                // it fails.
                int num = Integer.valueOf(inputDialog.getInputText());
                inputDialog.dismiss();
                shoppingCartAdapter.updateNum(itemPosition, num, stock);
                updateSelected();
                updateGoodsNumber(id, goodsId, property, num, oldNum, stock, itemPosition);
            }
        });
        inputDialog.show();
    }

    /**
     * true swaps the settle footer for the delete button and shows finish; false restores settle,
     * the totals and the count and shows edit. Both paths make the right text visible and pass the
     * mode to the adapter.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode) {
            naviRightText = getString(R.string.finish);
            ((AppBarActivity) activity).setAppBarRightText(naviRightText);
            isShowNavigationRightText = true;
            shoppingCartAdapter.setSelectMode(true);
            tvSettle.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.GONE);
            tvTotalPrice.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        } else {
            naviRightText = getString(R.string.edit);
            ((AppBarActivity) activity).setAppBarRightText(naviRightText);
            isShowNavigationRightText = true;
            shoppingCartAdapter.setSelectMode(false);
            tvSettle.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvTotal.setVisibility(View.VISIBLE);
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
        }
    }
}
