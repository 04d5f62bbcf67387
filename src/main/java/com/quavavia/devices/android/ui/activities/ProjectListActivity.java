/*
 * Shows a searchable, name-sorted list of projects. createUI sets the layout and title, then
 * starts an unfiltered project search through BaseAsyncTask. Results come back through
 * updateFields, which stores the list and rebuilds the ListView via updateProjectList, where a
 * tapped row opens the project view screen. The open-search button, the refresh action and
 * onResume each build a new ParcelableProjectSearch with row count -1 and rerun the same search
 * query. A custom status list result, whatever its status, opens the dialog with id
 * SEARCH_PROJECT_DIALOG_ID.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectListActivity extends BaseActivity {

    private ListView listView = null;
    private EditText searchText = null;
    private ImageView searchButton = null;
    private LinearLayout linearList;
    /**
     * Current search criteria; every search path assigns a new instance here instead of editing
     * the previous one.
     */
    private ParcelableProjectSearch search = null;

    /**
     * Filled only from QUERY_SEARCH_PROJECT results, and sorted in place by updateProjectList.
     */
    List<ParcelableProject> projectList = null;
    /**
     * Dialog id passed to showDialog when the custom status list result arrives.
     */
    private static final int SEARCH_PROJECT_DIALOG_ID = 3;
    /**
     * Set only when the status list query succeeds; a failed query leaves the previous value but
     * still opens the dialog.
     */
    private List<ParcelableIdName> projectStatusList;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void createUI() {
        // layoutId, title and rootViewId are set before setContentView, so the layout and title
        // are known when the view is built.
        layoutId = R.layout.project_list;
        title = getResources().getString(R.string.project_list_title);
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        // A non-blank entity plural replaces the default title; null, empty or whitespace-only
        // keeps the string resource.
        String entityPlural = mApp.getEntityPlural(MobiWorkEntityType.PROJECT.getId());
        if (entityPlural != null && entityPlural.trim().length() > 0) {
            title = entityPlural;
        }
        rootViewId = R.id.project_list_root;
        setContentView(layoutId);

        getIntent().getExtras();
        search = new ParcelableProjectSearch();
        // Every search in this class uses row count -1.
        search.setRowCount(-1);

        useNaturalOrientation = true;
        searchProjectList(search);
        setSimpleSearchLayout();
    }

    /**
     * Runs the client settings query with error processing and the progress dialog turned off; its
     * result reaches updateFields, where no branch matches, so only the action menu and list are
     * rebuilt.
     */
    public void getClientSettings() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);

        task.execute(queryRequestDTO);
    }

    public void getProjectStatusList() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        // 16 is the custom status type of projects
        queryRequestDTO.addAttribute("customStatusType", 16);
        // Together with the status type above, asks for the full status list.
        queryRequestDTO.addAttribute("all", true);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequestDTO);
    }

    /**
     * Unlike the other two queries, leaves the task's error processing and progress dialog
     * settings at their defaults; the criteria travel under the "projectSearch" attribute.
     */
    private void searchProjectList(ParcelableProjectSearch ps) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PROJECT);
        queryRequest.addAttribute("projectSearch", ps);
        task.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO qrDto) {
        // Each query type stores its own result; queryResult is updated only for the project
        // search.
        if (qrDto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PROJECT) {
            queryResult = qrDto;
            ListQueryResultsDTO listQr = (ListQueryResultsDTO) qrDto;
            projectList = listQr.getList();
        }
        else if (qrDto.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (qrDto.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listQr = (ListQueryResultsDTO) qrDto;
                projectStatusList = listQr.getList();
            }

            // Shown after both success and failure, so the dialog may open without a status list.
            showDialog(SEARCH_PROJECT_DIALOG_ID);
        }

        // Runs after every result, whatever its type, so the menu and list are rebuilt each time.
        createActionMenu();
        updateProjectList();
    }

    private void updateProjectList() {

        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        listView = (ListView) findViewById(R.id.project_list);
        TextView noProjectText = (TextView) findViewById(R.id.no_project_text);

        String clientPrivateLabel = ((MobiWorkAndroidApplication) getApplication()).getDevicePrivateLabel();
        // A null or empty private label leaves the flag false; a match ignores case.
        boolean intcomex = false;
        if (clientPrivateLabel != null && clientPrivateLabel.length() > 0) {
            if ("intcomex".equalsIgnoreCase(clientPrivateLabel)) {
                intcomex = true;
            }
        }

        if (intcomex) {
            // Gives the list container a fixed background color only for that one private label.
            linearList.setBackgroundColor(Color.rgb(21, 63, 112));
        }

        if (!projectList.isEmpty()) {
            noProjectText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Names pass through StringUtil.convertToUnicodeBasicLatinAscii(true, …) and are
            // upper-cased before comparing, so case does not affect order, e.g. "apple" sorts
            // before "Banana". A null name sorts before a non-null one.
            Collections.sort(projectList, new Comparator<ParcelableProject>() {

                @Override
                public int compare(ParcelableProject arg0, ParcelableProject arg1) {
                    String s0 = arg0.getName();
                    String s1 = arg1.getName();
                    if (s0 != null && s1 != null) {
                        try {
                            s0 = StringUtil.convertToUnicodeBasicLatinAscii(true, s0);
                            s1 = StringUtil.convertToUnicodeBasicLatinAscii(true, s1);
                        } catch (Exception e) {
                        }
                        return s0.toUpperCase().compareTo(s1.toUpperCase());
                    }
                    else if (s0 == null) {
                        return -1;
                    }
                    else {
                        return 1;
                    }
                }
            });

            // A new adapter is built on every update, so the list always reflects the sorted
            // projectList.
            final ProjectListAdapter adapter = new ProjectListAdapter(projectList, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Access is checked on each tap; without VIEW_PROJECT a short toast appears
                    // instead of the detail screen.
                    if (position >= 0) {
                        ParcelableProject selectedItem = adapter.getItem(position);
                        if (mApp.hasAccessTo(ActionTypeBO.VIEW_PROJECT)) {
                            Intent detailIntent = new Intent(ProjectListActivity.this, ProjectViewActivity.class);
                            // The whole project goes to the detail activity as a parcelable extra
                            // under "project".
                            detailIntent.putExtra("project", selectedItem);
                            startActivity(detailIntent);
                        }
                        else {
                            Toast.makeText(ProjectListActivity.this,
                                           ProjectListActivity.this.getResources().getString(R.string.view_project_access_not_available),
                                           Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // onCreateContextMenu only delegates to super, so this class adds no menu items.
            registerForContextMenu(listView);
        }
        else {
            // An empty result hides the list and shows the "no project" text.
            noProjectText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void createActionMenu() {
        // Ten slots are allocated but only index 0 is filled here; super.createActionMenu runs
        // last so it sees the refresh entry.
        actionMenuItems = new ActionMenuItem[10];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
                                                PrivateLabelConstantsBO.REFRESH.getName(),
                                                R.string.icon_text_refresh,
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        // Refresh is the only search that turns off the
                                                        // default search and asks for filled forms.
                                                        search = new ParcelableProjectSearch();
                                                        search.setDefaultSearch(false);
                                                        search.setRowCount(-1);
                                                        search.setGetFilledForms(true);
                                                        searchProjectList(search);
                                                    }
                                                });
        super.createActionMenu();
    }

    private void setSimpleSearchLayout() {
        final EditText openSearchText = (EditText) findViewById(R.id.project_id_search_text);
        ImageView openSearchButton = (ImageView) findViewById(R.id.project_open_search);
        openSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String txt = openSearchText.getText().toString();
                search = new ParcelableProjectSearch();
                search.setRowCount(-1);
                // Blank or whitespace-only text gives an unfiltered search; otherwise the same
                // text is used as both project name and open search string.
                if (txt != null && txt.trim().length() > 0) {
                    search.setProjectName(txt);
                    search.setOpenSearchString(txt);
                }
                // The keyboard is hidden before the query starts, and the field is cleared after
                // the search is queued.
                hideKeyBoard();
                searchProjectList(search);
                openSearchText.setText("");
            }
        });
    }

    private void hideKeyBoard() {
        // Uses the focused view's window token; with nothing focused the keyboard is left alone.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume discards the previous criteria and reloads the full, unfiltered list.
        search = new ParcelableProjectSearch();
        search.setRowCount(-1);
        searchProjectList(search);
    }

}
