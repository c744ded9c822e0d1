/*
 * Lets the user choose a logo from categories fetched from the server, and returns the chosen
 * logo's id as the activity result. getSort loads the category list and the first batch of items
 * in one request. Tapping a category calls getContent for that type name and refills the
 * right-hand list. Each item's image is read from a file under Contants.PATH_STICKER_LOGO named by
 * its id, or requested when that file is missing. A tap on an item whose image is ready returns
 * its id and closes the screen.
 */
package com.mideno.deliprint.mark.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.http.MidenoService;
import com.mideno.deliprint.mark.http.ParamUtil;
import com.mideno.deliprint.mark.http.ServiceInterface;
import com.mideno.deliprint.mark.model.LogoBO;
import com.mideno.deliprint.mark.model.LogoContentBO;
import com.mideno.deliprint.mark.model.LogoSortBO;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojoyListActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_ly)
    RelativeLayout titleLy;
    @BindView(R.id.sort_list)
    ListView sortList;
    @BindView(R.id.content_list)
    ListView contentList;
    SortListAdapter sortListAdapter;
    LogoListAdapter logoListAdapter;
    /**
     * Holds the most recent parsed response, from either getSort or getContent.
     */
    LogoBO logoBo;
    /**
     * Read by SortListAdapter on every call, so the list can be swapped for a new instance in
     * getSort and the adapter still sees it.
     */
    List<LogoSortBO> logosortlist = new ArrayList<>();
    /**
     * Always kept as the same instance and refilled with clear/addAll, because LogoListAdapter
     * reads it directly.
     */
    List<LogoContentBO> logolist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logolist);
        ButterKnife.bind(this);
        title.setText(getString(R.string.lable_tz));
        sortListAdapter = new SortListAdapter();
        logoListAdapter = new LogoListAdapter();

        sortList.setAdapter(sortListAdapter);
        contentList.setAdapter(logoListAdapter);
        // Adapters are attached before the request so that notifyDataSetChanged in the callback
        // refreshes lists already on screen.
        getSort();


    }

    /**
     * Requests the items of one category by passing "type_name" to the same getLogoList endpoint.
     * On success it replaces logolist with the returned datalist. The categories and their
     * selection flags are left as they are.
     */
    private void getContent(String typeName) {
        Log.e("type_name",typeName);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type_name", typeName);
        MidenoService.postWithLoding(this, ParamUtil.requestParams(map), ServiceInterface.getLogoList, new MidenoService.Listener() {
            @Override
            public void onFinish(boolean isSuccess, String className, String s) {
                if (isSuccess) {
                    logoBo  = JSON.parseObject(s, LogoBO.class);
                    logolist.clear();
                    logolist.addAll(logoBo.getDatalist());
                    logoListAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Sends an empty parameter map to getLogoList. The response supplies both the category list
     * (typelist) and the initial items (datalist).
     */
    private void getSort() {

        HashMap<String, Object> map = new HashMap<>();
        MidenoService.postWithLoding(this, ParamUtil.requestParams(map), ServiceInterface.getLogoList, new MidenoService.Listener() {
            @Override
            public void onFinish(boolean isSuccess, String className, String s) {
                if (isSuccess) {
                    logoBo  = JSON.parseObject(s, LogoBO.class);
                    // This replaces the list reference instead of copying into it. Any selection
                    // flags from earlier responses are dropped with the old list.
                    logosortlist = logoBo.getTypelist();

                    // Marks the first category as selected so that its row is drawn white.
                    if(logosortlist != null && logosortlist.size()>0){

                        logosortlist.get(0).setSelect(true);
                    }
                    logolist.clear();
                    logolist.addAll(logoBo.getDatalist());
                    sortListAdapter.notifyDataSetChanged();
                    logoListAdapter.notifyDataSetChanged();
                    // The loading indicator is dismissed on both success and failure.
                    dismissLoading();
                }else {
                    dismissLoading();
                }

            }
        });

    }






    /**
     * Draws the category column. A selected row is white and other rows are light grey. A tap
     * loads that category and moves the selection to it.
     */
    private class SortListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logosortlist.size();
        }

        @Override
        public Object getItem(int position) {
            return logosortlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when none is recycled. Its views are cached in a
            // ViewHolder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(EmojoyListActivity.this).inflate(R.layout.item_sortname, null);
                holder = new ViewHolder();
                holder.item_ly = convertView.findViewById(R.id.item_ly);
                holder.name = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.name.setText(logosortlist.get(position).getType_name());

            if(logosortlist.get(position).isSelect()){
                holder.item_ly.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.item_ly.setBackgroundColor(Color.parseColor("#F3F3F3"));
            }

            // The listener is set again on every bind, so a recycled row always acts on its
            // current position.
            holder.item_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a position left over from a list that has since been replaced
                    // with a shorter one.
                    if(logosortlist.size()>position){
                        getContent(logosortlist.get(position).getType_name());
                        // Clears every flag first so that exactly one category is selected, then
                        // redraws the list to update the colours.
                        for(int i = 0;i<logosortlist.size();i++){
                            logosortlist.get(i).setSelect(false);
                        }
                        logosortlist.get(position).setSelect(true);
                        notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        public class ViewHolder {
            RelativeLayout item_ly;
            TextView name;
        }


    }

    /**
     * Draws the item list. Each row shows the item name and the image from the cache path built
     * from the item id.
     */
    private class LogoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logolist.size();
        }

        @Override
        public Object getItem(int position) {
            return logolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(EmojoyListActivity.this).inflate(R.layout.item_logocontent, null);
                holder = new ViewHolder();
                holder.item_ly = convertView.findViewById(R.id.item_ly);
                holder.name = convertView.findViewById(R.id.name);
                holder.logo = convertView.findViewById(R.id.logo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(logolist.get(position).getName());
            // The cache file is named only by the item id, inside the PATH_STICKER_LOGO folder.
            final String logopath = Contants.PATH_STICKER_LOGO + "/" + logolist.get(position).getId();
            File file = new File(logopath);
            holder.logo.setTag(logopath);
            holder.logo.setImageBitmap(null);
            holder.item_ly.setOnClickListener(null);

            // A click handler is attached only when the cached file exists and decodes. A row
            // whose file is missing or unreadable has no handler from this branch.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(logopath);
                if (bitmap != null) {
                    holder.logo.setImageBitmap(bitmap);
                    // Returns the id as a string extra "logo_id" with result code
                    // StickerActivity.INPUT_LOGO, then closes the screen.
                    holder.item_ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =new Intent();

                            intent.putExtra("logo_id",""+logolist.get(position).getId());
                            EmojoyListActivity.this.setResult(StickerActivity.INPUT_LOGO,intent);

                            finish();

                        }
                    });


                }
            } else {
                ((GetRequest) OkGo.<File>get(logolist.get(position).getPicture())
                        .tag(this))
                        .execute(new FileCallback(Contants.PATH_STICKER_LOGO, "" + logolist.get(position).getId()) {
                            // The callback object is built from the same folder and item id that
                            // make up logopath, so its result lines up with the file.exists()
                            // check on later binds.
                            @Override
                            public void downloadProgress(Progress progress) {
                                super.downloadProgress(progress);
                                float fraction = progress.fraction;
                            }

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onStart(Request<File, ? extends Request> request) {
                                super.onStart(request);
                            }

                            // Decodes the file at the path carried by the response into the row's
                            // image. It then gives the row the same click behaviour as the cached
                            // branch.
                            @Override
                            public void onSuccess(Response<File> response) {
                                if (!logopath.equals(holder.logo.getTag()) || logolist.size() <= position
                                        || !logopath.equals(Contants.PATH_STICKER_LOGO + "/" + logolist.get(position).getId())) {
                                    return;
                                }
                                Bitmap bitmap = BitmapFactory.decodeFile(response.body().getPath());
                                holder.logo.setImageBitmap(bitmap);

                                holder.item_ly.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Re-checks the size, since the list may have been
                                        // refilled by getContent before the click.
                                        if (logolist != null && logolist.size() > position) {
                                            Intent intent =new Intent();
                                            intent.putExtra("logo_id",""+logolist.get(position).getId());
                                            EmojoyListActivity.this.setResult(StickerActivity.INPUT_LOGO,intent);

                                            finish();

                                        }
                                    }
                                });
                            }
                        });


            }
            return convertView;
        }

        /**
         * Caches the row's views; item_ly is the clickable container.
         */
        public class ViewHolder {
            LinearLayout item_ly;
            ImageView logo;
            TextView name;
        }

    }

    /**
     * Closes the screen without setting a result.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
