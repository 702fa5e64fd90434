/*
 * Edits one search source: onCreate reads it from the "sp" extra as JSON, and when that yields
 * nothing a fresh object is made and the delete menu item is disabled. Typing in the name field
 * fetches matching sources from a remote list on IO threads and shows them as drop-down
 * suggestions; picking one fills name and URL. A valid confirm saves the form into the source and
 * delete removes it, each then sending the refresh broadcast and finishing; submit opens a web
 * page carrying the typed name and URL. The steps in onCreate must keep their order, because
 * fillForm needs both the bound views and the loaded source.
 */
package com.soldevex.search.components.search.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.adapter.CustomerSearchAdapter;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.CustomerSearchProvider;
import com.soldevex.search.util.HttpUtils;
import com.soldevex.search.util.ImageLoader;
import com.soldevex.search.util.SearchLauncher;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索源编辑界面
 */
public class EditSearchActivity extends AppCompatActivity {
    /**
     * Non-null after onCreate, since fillForm creates one when the extra was absent; save and
     * delete act on it.
     */
    private SearchProvider searchProvider;
    /**
     * Taken before fillForm replaces a null source, so it still tells a new source from an edited
     * one.
     */
    private boolean isNewProvider;
    private CustomerSearchAdapter suggestAdapter;
    @BindView(R.id.et_name)
    AutoCompleteTextView etName;
    @BindView(R.id.et_url)
    EditText etUrl;
    @BindView(R.id.et_tags)
    EditText etTags;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        setupToolbar();
        setupSearchInput();
        loadProvider(getIntent());
        fillForm();
    }

    /**
     * 如果这是新的搜索源, 则为空
     */
    private void loadProvider(Intent intent) {
        // Gson returns null for a missing (null) extra, which marks the source as new.
        this.searchProvider = new Gson().fromJson(intent.getStringExtra("sp"), SearchProvider.class);
        this.isNewProvider = this.searchProvider == null;
    }

    /**
     * 向服务器请求建议列表
     */
    private void setupSearchInput() {
        // Suggestions are requested from the first typed character.
        etName.setThreshold(1);
        suggestAdapter = new CustomerSearchAdapter(this);
        etName.setAdapter(suggestAdapter);
        etName.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击列表项后填充表单
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerSearchProvider selectedProvider = (CustomerSearchProvider) parent.getItemAtPosition(position);
                etName.setText(selectedProvider.getName());
                etUrl.setText(selectedProvider.getUrl());
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // This listener also fires when fillForm sets the name, so it relies on
                // searchProvider being non-null by then.
                if (searchProvider.getType() == SearchProvider.CUSTOMER) {
                    ImageLoader.loadIcon(s.toString(), R.drawable.ic_search, ivIcon, EditSearchActivity.this);// 显示搜索源图标
                }
                // Each change starts its own request: the fetch and JSON parsing run on IO threads
                // and only the adapter update moves to the main thread; a failed fetch or parse
                // leaves the current suggestions as they are.
                Single.just(s.toString())// 携带的数据
                        .subscribeOn(Schedulers.io())// 请求在哪做
                        .observeOn(Schedulers.io())// 响应在哪做
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String s) throws IOException {
                                // The key is URL-encoded as UTF-8, so "web search" is sent as
                                // "web+search".
                                return HttpUtils.fetch("http://www.search-provider.example/api/search_provider_list.php?key="
                                        + URLEncoder.encode(s, "utf-8"));
                            }
                        })
                        .map(new Function<String, CustomerSearchProvider[]>() {
                            @Override
                            public CustomerSearchProvider[] apply(String json) {
                                return new Gson().fromJson(json, CustomerSearchProvider[].class);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<CustomerSearchProvider[]>() {
                            @Override
                            public void onSubscribe(Disposable d) {}
                            @Override
                            public void onSuccess(CustomerSearchProvider[] response) {
                                suggestAdapter.setProviders(response);
                                suggestAdapter.getFilter().filter("");
                            }
                            @Override
                            public void onError(Throwable e) {}
                        });
            }
        });
    }

    /**
     * 如果是新的搜索源则为空
     */
    private void fillForm() {
        // An absent source is created here so saveProvider has an object to fill.
        if (searchProvider == null) {
            searchProvider = new SearchProvider();
        }
        etName.setText(searchProvider.getName());
        // This replaces the click listener set in setupSearchInput with one that does the same.
        etName.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击列表项后填充表单
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerSearchProvider selectedProvider = (CustomerSearchProvider) parent.getItemAtPosition(position);
                etName.setText(selectedProvider.getName());
                etUrl.setText(selectedProvider.getUrl());
            }
        });
        etTags.setText(searchProvider.getTags());
        etUrl.setText(searchProvider.getUrl());
        etTags.setText(searchProvider.getTags());

        searchProvider.loadIcon(ivIcon);
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close));
        // An empty title keeps the activity label off the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true); // 显示返回键
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is disabled, though still listed, for a source that came without data.
        if (isNewProvider) {
            menu.findItem(R.id.menu_delete).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_search_provider, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // 标题返回箭头
                onBackPressed();
                break;
            case R.id.menu_submit: // 提交搜索源
                submitProvider();
                break;
            case R.id.menu_delete: // 删除, 不在数据库的直接屏蔽该选项
                deleteProvider();
                break;
            case R.id.menu_confirm: // 保存并退出编辑
                saveProvider();
                break;
        }
        // Every case still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void submitProvider() {
        try {
            // Each '&' becomes "-place-" before URL-encoding: a name "a&b c" is sent as
            // "a-place-b+c".
            SearchLauncher.openUrl(this,// 上下文
                    "http://www.search-provider.example/search/ooxx.html?"
                            + "name="   + URLEncoder.encode(etName.getText().toString().replaceAll("&", "-place-"), "utf-8")
                            + "&url="   + URLEncoder.encode(etUrl.getText().toString().replaceAll("&", "-place-"), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unsupported, nothing is opened and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    private void saveProvider() {
        // Fields are trimmed first, so a name of only spaces counts as empty; name and URL are
        // required, tags may be empty.
        String name = etName.getText().toString().trim();
        String url = etUrl.getText().toString().trim();
        String tags = etTags.getText().toString().trim();
        if(name.length() == 0 || url.length() == 0){
            Toast.makeText(this, R.string.input_err, Toast.LENGTH_SHORT).show();
        } else {
            searchProvider.setName(name);
            searchProvider.setUrl(url);
            searchProvider.setTags(tags);
            // Only a valid form is written; on an input error the screen stays open with a toast.
            searchProvider.save();
            // the drawer of the search screen reloads its list
            MyApp.sendRefreshBroadcast(this);
            finish();
        }
    }

    private void deleteProvider() {
        // Reached only for a source passed in through the intent, since the item is disabled for a
        // new one.
        searchProvider.delete();
        MyApp.sendRefreshBroadcast(this);
        finish();
    }
}
