/*
 * Loads the signed-in user's profile from searchvcard.action and shows its servingarea string as
 * list rows, one row per comma-separated entry. The add dialog holds three linked wheels over
 * AddressData (province, city, county), and their change listeners keep cityTxt set to "province
 * city county". Saving appends cityTxt and a comma to the address field and posts the whole string
 * as servingarea to setvcard.action. On a "1" result the profile is fetched again, so the list is
 * rebuilt from the server's copy, and result 4 is set. The address field is the state shared by
 * the load, the dialog and the save.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.MyAlertDialog;
import com.garmenia.views.TitleBarView;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;

import java.util.ArrayList;
import java.util.Map;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the service areas kept in the profile's servingarea field, one row per comma-separated
 * entry. The add button, and with it the picker dialog, is shown only when the caller passes
 * "edit" true (the wizard's service page); a saved area then sets result 4.
 */
public class ShowFuWuQuYuActivity extends Activity {
    TitleBarView chinese_book_head;
    FuWuQuYuAdapter adapter;
    ListView listview;
    ArrayList<String> fuwulist = new ArrayList<String>();
    private BaoMuUser baomuuser;
    /**
     * Full comma-separated servingarea string: each profile load replaces it and each save extends
     * it. Example: with "P1 C1 D1," loaded and "P2 C2 D2" picked, it becomes "P1 C1 D1,P2 C2 D2,".
     * String.split drops the trailing empty piece, so the reload shows two rows.
     */
    String address="";
    /**
     * Text of the current wheel selection. Only the listeners in dialogm write it, and only the
     * save button reads it.
     */
    private String cityTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuwu_quyu);
        listview=(ListView)findViewById(R.id.chinese_listView);
        setupView();
            // The list gets an adapter only when this asynchronous request answers with result
            // "1"; until then it shows nothing.
            getGerenZiliao();
    }

    private void setupView() {
        chinese_book_head=(TitleBarView)findViewById(R.id.chinese_book_head);
        chinese_book_head.getRightBtn().setVisibility(View.GONE);
        chinese_book_head.getCenterTitle().setText("服务区域");
        chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button tianjia=(Button)findViewById(R.id.tianjia);
        // Hidden unless the caller asks for editing, so the read-only view never opens the dialog.
        tianjia.setVisibility(getIntent().getBooleanExtra("edit", false) ? View.VISIBLE : View.GONE);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh wheel view is built on every click, so each dialog opens at the initial
                // selections set at the end of dialogm, while cityTxt keeps whatever the last
                // listener wrote.
                View view=dialogm();
                MyAlertDialog dialog=new MyAlertDialog(ShowFuWuQuYuActivity.this).builder()
                        .setTitle("服务地区").setView(view)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                dialog.setPositiveButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the raw selection before the empty check below.
                        Toast.makeText(getApplicationContext(), cityTxt, Toast.LENGTH_LONG).show();
                        if(cityTxt.trim().equals("")){
                            showToast("请选择服务区域");
                        }else{
                            // Both branches end the string with a comma, so every entry, the last
                            // one included, is comma-terminated.
                            if(address.equals("")){
                                address=cityTxt+",";
                            }else{
                                address=address+cityTxt+",";
                            }
                            // Builds a one-key object with an unquoted key; for example, address
                            // "P C D," gives {servingarea:"P C D,"}.
                            httpRequest(String.format("{%s:\"%s\"}", "servingarea", address),address);

                        }

                    }
                });
                dialog.show();
            }
        });
}
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wheel indexes line up with AddressData as PROVINCES[p], CITIES[p][c] and COUNTIES[p][c][d].
     * Only the province wheel gets its adapter here; the city and county wheels get theirs through
     * updateCities and updatecCities, called from the listeners.
     */
    private View dialogm() {
        // 城市选择控件
        // 获取自定义布局文件wheelcity_cities_layout.xml的视图
        View view = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
        final WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));

        final String cities[][] = AddressData.CITIES;
        final String ccities[][][] = AddressData.COUNTIES;
        final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);
        final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);

        // updateCities runs before the text is built, so city.getCurrentItem() already reads the
        // reset index 0 of the new province's city list.
        country.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(city, cities, newValue);
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
                        + " " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
                        + " " + AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        // Rebuilds the county wheel for the current province and the newly chosen city, then
        // recomputes the text from all three indexes.
        city.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
                        + " " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
                        + " " + AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        // A county change leaves the other two wheels alone and only rebuilds the text.
        ccity.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
                        + " " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
                        + " " + AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        // The listeners are attached above, so any change notification these calls raise reaches
        // them.
        country.setCurrentItem(1);
        city.setCurrentItem(1);
        ccity.setCurrentItem(1);


        return view;
    }

    /**
     * Adapter for countries
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = AddressData.PROVINCES;

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // NO_RESOURCE is passed as the text id, and setItemTextResource then names the
            // TextView inside wheelcity_country_layout that receives each province name.
            super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);

            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Item count and text both come from PROVINCES, so index i here is also the first
            // index into CITIES and COUNTIES.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }

    /**
     * Updates the city wheel
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        // Gives the city wheel a new adapter over the list for province index and resets the
        // selection to 0. This keeps an index from a longer list from pointing past the end of the
        // new one.
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Updates the cities wheel
     */
    private void updatecCities(WheelView ccity, String ccities[][][], int pIndex, int cIndex) {
        // Does what updateCities does, one level down: it loads the counties for province pIndex
        // and city cIndex and resets the selection to 0.
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, ccities[pIndex][cIndex]);
        adapter.setTextSize(18);
        ccity.setViewAdapter(adapter);
        ccity.setCurrentItem(0);
    }


    /**
     * Sends uid and token from the stored preferences, plus device, time and sign from
     * NetTools.getmap. Only a result of "1" touches the list; any other result, or a
     * JSONException, leaves it as it was.
     */
    private void getGerenZiliao() {
        RequestParams requestParams = new RequestParams();
        Map<String,String> map_all= NetTools.getmap(ShowFuWuQuYuActivity.this);
        requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("device",map_all.get("device"));
        requestParams.put("time",map_all.get("time"));
        requestParams.put("sign",map_all.get("sign"));
        HttpRestClient.getHttpShortCard(this, "searchvcard.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    if (response.getString("result").equals("1")){
                        baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);
                        String fuwuquyu=baomuuser.getServingarea();
                        if(!TextUtils.isEmpty(fuwuquyu)){
                            String[] arr=fuwuquyu.split(",");
                            // Overwrites address with the server's value, so the next save appends
                            // to what the server holds.
                            address=fuwuquyu;
                            adapter=new FuWuQuYuAdapter(arr,ShowFuWuQuYuActivity.this);
                            listview.setAdapter(adapter);
                        }else{
                            // An empty servingarea still gets an adapter, so the list shows no
                            // rows instead of keeping old ones.
                            adapter=new FuWuQuYuAdapter(new String[]{},ShowFuWuQuYuActivity.this);
                            listview.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the JSON in data along with the same uid, token and signing fields as getGerenZiliao.
     * On result "1" it reloads the profile, sets result 4 for the caller and shows a success
     * toast. Any other result shows a failure toast, and a transport failure shows nothing.
     */
    private void httpRequest(String data,final String address) {
        RequestParams requestParams = new RequestParams();
        Map<String,String> map_all= NetTools.getmap(ShowFuWuQuYuActivity.this);
        requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("data",data);
        requestParams.put("device",map_all.get("device"));
        requestParams.put("time",map_all.get("time"));
        requestParams.put("sign",map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "setvcard.action",requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response》》》》》》",response.toString());
                try {
                    if(response.getString("result").equals("1")){
                        // Reloads instead of editing the list locally, so the rows reflect what
                        // the server stored.
                        getGerenZiliao();
                        setResult(4);
                        showToast("提交成功！");
                    }else{
                        showToast("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable e,JSONObject errorResponse) {
                super.onFailure(e,errorResponse);

            }


        });
    }
    /**
     * A single toast, created on first use with the application context and reused afterwards.
     */
    private Toast mToast;

    /**
     * Posts to a Handler bound to the calling thread's looper. Reusing mToast means later messages
     * change the text of the same Toast instead of creating a new one each time.
     */
    protected void showToast(final String content) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }
}
