/*
 * Lets the user create or edit a crew of a project, or, for transaction types 4 and 5, edit only
 * its users and assets, by ticking checkboxes in one scrolling list. createUI reads the project,
 * crew and type from the launching intent. For types 4 and 5 it also starts the recipient and
 * equipment queries, and it builds the screen at once. Each query result comes back through
 * updateFields(BaseQueryResultsDTO), which stores the list and rebuilds the whole screen. The save
 * button compares each checkbox against a starting set to fill add and remove lists in a
 * ParcelableCrewTransaction and sends it. The update result is handed back to the caller and the
 * activity finishes.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddProjectCrewActivity extends BaseActivity {
    private ParcelableProject project;
    private ParcelableCrew crew;
    /**
     * Filled from the recipient query result and null until that result arrives; the list builders
     * skip it while it is null.
     */
    private List<ParcelableRecipient> allUserList;
    /**
     * Installed products from the equipment search, null until that result arrives; they are
     * turned into rows keyed by installed product id.
     */
    private List<ParcelableInstalledProduct> allAssetList;

    private EditText crewNameText;
    private Spinner crewLeaderSpinner;
    private LinearLayout userLayout;
    /**
     * Checkbox per user id, read when saving; put replaces the entry for a repeated id, so each id
     * maps to the checkbox of the row built last.
     */
    private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
    /**
     * Checkbox per asset id, built and read the same way as the user map.
     */
    private Map<Long, CheckBox> assetCheckboxMap = new HashMap<Long, CheckBox>();

    private TableRow crewLeaderRow;
    private TableRow crewNameRow;
    // 1 = new crew, 2 = update of an existing crew; 4 and 5 edit only users and assets
    private int crewTransactionType = 0;

    @Override
    public void createUI() {
        layoutId = R.layout.add_project_crew;
        setContentView(layoutId);
        title = getResources().getString(R.string.crew_header);
        // Each key is optional; a missing crew means a new crew is being made.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("project")) {
            project = bundle.getParcelable("project");
        }
        if (bundle.containsKey("projectCrew")) {
            crew = bundle.getParcelable("projectCrew");
        }
        if(bundle.containsKey("crewTransactionType")){
            crewTransactionType = bundle.getInt("crewTransactionType");
        }
        if (project != null) {
            title = project.getName() + " " + getResources().getString(R.string.crew_header);
        }

        // Types 4 and 5 also offer every user and asset beyond the project's unassigned ones; both
        // queries run asynchronously and may return in either order.
        if(crewTransactionType == 4
                ||crewTransactionType == 5){
            getUserList();
            getAssetList();
        }

        // Builds the screen once from the data in hand; each later query result rebuilds it again
        // with whatever lists have arrived by then.
        updateFields(queryResult);
    }

    private void getAssetList(){
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        // Searches equipment with an empty search object; the result arrives in updateFields as
        // QUERY_SEARCH_EQUIPMENT_LIST.
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        ParcelableEquipmentSearch search= new ParcelableEquipmentSearch();
        queryRequestDTO.addAttribute("searchEquipment",search);
        baseAsyncTask.execute(queryRequestDTO);
    }
    public void getUserList() {
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        // Runs without a progress dialog and with error processing off, so the screen stays usable
        // while recipients load.
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(baseQueryRequestDTO);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        // The branch is chosen by the result's query type; list results are stored and then the
        // whole screen is rebuilt from every list received so far.
        if (results.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW) {
            // The server returns the updated project, which goes back to the caller as the
            // activity result before the activity closes.
            project = (ParcelableProject) ((ObjectQueryResultsDTO) results).getObj();
            Intent intent = new Intent();
            intent.putExtra("project", project);
            setResult(RESULT_OK, intent);
            finish();
        }else if(results.getQueryType()==QueryTypeEnum.QUERY_GET_RECIPIENTS){
            allUserList = ((ListQueryResultsDTO)results).getList();
            updateFields();
        }else if(results.getQueryType()==QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST){
            allAssetList = ((ListQueryResultsDTO)results).getList();
            updateFields();
        }
        // Runs for every result, after whichever branch was taken.
        createActionMenu();
    }

    /**
     * Sends the transaction built by the save button, with the progress dialog and error
     * processing on, unlike the recipient query.
     */
    public void updateCrew(ParcelableCrewTransaction transaction) {
            BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW);
            baseQueryRequestDTO.addAttribute("crewTransaction",transaction);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
            baseAsyncTask.setProcessError(true);
            baseAsyncTask.setShowProgressDialog(true);
            baseAsyncTask.execute(baseQueryRequestDTO);
    }

    /**
     * Rebuilds the checkbox list from scratch in userLayout: a user header, user rows, an asset
     * header, then asset rows; nothing is shown when project is null.
     */
    private void updateList() {
        updateTitleText(title);

        MobiWorkAndroidApplication application =
                (MobiWorkAndroidApplication) getApplication();

        if(project != null) {

            project.getCrewList();
            // Clearing first keeps repeated rebuilds, one per query result, from stacking rows.
            userLayout.removeAllViews();
            createUserHeaderRow();
            // Ids already given a row, so the full user and asset lists further down add only the
            // entries not yet shown.
            Set<Long> userIdSet = new HashSet<Long>();
            Set<Long> assetIdSet = new HashSet<Long>();

            if(crew!=null&&crew.getCrewUserList()!=null) {
                for(ParcelableIdName user:crew.getCrewUserList()){
                    // Current crew members start ticked.
                    createUserRow(crew,user,true);
                    userIdSet.add(user.getId());
                }
            }
            if(project!=null&&project.getUnassignedUserList()!=null) {
                for(ParcelableIdName user:project.getUnassignedUserList()){
                    // Unassigned project users start ticked for types 4 and 5, where they form the
                    // starting set on save; for other types they start unticked, and ticking one
                    // adds it to the crew.
                    if(crewTransactionType == 4
                            ||crewTransactionType == 5) {
                        createUserRow(crew, user, true);
                    }else{
                        createUserRow(crew, user, false);
                    }
                    userIdSet.add(user.getId());
                }
            }
            if(crewTransactionType == 4
                   ||crewTransactionType == 5) {
                if(allUserList!=null){
                    for(ParcelableRecipient user:allUserList){
                        // Recipients with no row yet appear unticked; ticking one adds that user
                        // on save.
                        if(!userIdSet.contains(user.getId())) {
                            // Recipients are copied into ParcelableIdName so every row, and the
                            // save lookup, use one type.
                            ParcelableIdName cUser = new ParcelableIdName();
                            cUser.setId(user.getId());
                            cUser.setName(user.getName());
                            createUserRow(crew, cUser, false);
                        }
                    }
                }
            }
            createAssetsHeaderRow();
            // Assets follow the same order and tick rules as users above.
            if(crew!=null&&crew.getCrewAssetList()!=null) {
                for(ParcelableIdName asset:crew.getCrewAssetList()){
                    createAssetRow(crew,asset,true);
                    assetIdSet.add(asset.getId());
                }
            }
            if(project!=null&&project.getUnassignedAssetList()!=null) {
                for(ParcelableIdName asset:project.getUnassignedAssetList()){
                    if(crewTransactionType == 4
                            ||crewTransactionType == 5) {
                        createAssetRow(crew, asset, true);
                    }else{
                        createAssetRow(crew, asset, false);
                    }
                    assetIdSet.add(asset.getId());
                }
            }
            if(crewTransactionType == 4
                    ||crewTransactionType == 5) {
                if(allAssetList!=null){
                    for(ParcelableInstalledProduct asset:allAssetList){
                        // Installed products are matched by installed product id, the same id used
                        // as the asset row key.
                        if(!assetIdSet.contains(asset.getInstalledProductId())) {
                            ParcelableIdName cAsset = new ParcelableIdName();
                            cAsset.setId(asset.getInstalledProductId());
                            cAsset.setName(asset.getName());
                            createAssetRow(crew, cAsset, false);
                        }
                    }
                }
            }
        }
    }
    public void createUserHeaderRow(){
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against userLayout without attaching, so the parent's layout params apply, then
        // added explicitly.
        View layout = vi.inflate(R.layout.project_crew_user_header_row,userLayout,false);
        TextView user_header = (TextView)layout.findViewById(R.id.crew_user_header);
        user_header.setText(getResources().getString(R.string.crew_add_user_header));
        userLayout.addView(layout);
    }
    public void createAssetsHeaderRow(){
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = vi.inflate(R.layout.project_crew_asset_header_row,userLayout,false);
        TextView user_header = (TextView)layout.findViewById(R.id.crew_asset_header);
        user_header.setText(getResources().getString(R.string.crew_add_asset_header));
        userLayout.addView(layout);
    }

    /**
     * Adds one named checkbox row with the given tick state and registers its checkbox under the
     * user id for the save diff.
     */
    public void createUserRow(ParcelableCrew cCrew,ParcelableIdName user,boolean checked){
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = vi.inflate(R.layout.project_add_crew_user_row,userLayout,false);
        TextView userName = (TextView)layout.findViewById(R.id.crew_user_name);
        userName.setText(user.getName());
        CheckBox checkBox = (CheckBox)layout.findViewById(R.id.crew_user_name_check);
        userName.setText(user.getName());
        checkBox.setChecked(checked);
        userCheckboxMap.put(user.getId(),checkBox);
        userLayout.addView(layout);
    }

    /**
     * Asset rows reuse the user row layout and its view ids; only the map they register in
     * differs.
     */
    public void createAssetRow(ParcelableCrew cCrew,ParcelableIdName asset,boolean checked){
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = vi.inflate(R.layout.project_add_crew_user_row,userLayout,false);
        TextView assetName = (TextView)layout.findViewById(R.id.crew_user_name);
        assetName.setText(asset.getName());
        CheckBox checkBox = (CheckBox)layout.findViewById(R.id.crew_user_name_check);
        assetName.setText(asset.getName());
        checkBox.setChecked(checked);
        assetCheckboxMap.put(asset.getId(),checkBox);
        userLayout.addView(layout);
    }


    /**
     * Binds the views and fills the leader spinner and the id-to-item lookup maps the save button
     * reads. It then sets up the footer and finally rebuilds the checkbox list through updateList.
     */
    private void updateFields() {
        userLayout = (LinearLayout) findViewById(R.id.crew_user_list_layout);
        crewNameText = (EditText) findViewById(R.id.crew_name);
        crewLeaderSpinner = (Spinner) findViewById(R.id.crew_leader);
        crewLeaderRow = (TableRow) findViewById(R.id.crew_leader_row);
        crewNameRow = (TableRow) findViewById(R.id.crew_name_row);


        MobiWorkAndroidApplication application =
                (MobiWorkAndroidApplication) getApplication();

        ArrayAdapter<AdapterItem> dataAdapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Lookup maps used on save to turn a checked id back into the ParcelableIdName sent to the
        // server.
        Map<Long, ParcelableIdName> allProjectUserList = new HashMap<Long, ParcelableIdName>();
        Map<Long, ParcelableIdName> allCrewUserList = new HashMap<Long, ParcelableIdName>();
        Map<Long, ParcelableIdName> allCrewAssetList = new HashMap<Long, ParcelableIdName>();
        Map<Long, ParcelableIdName> allProjectAssetList = new HashMap<Long, ParcelableIdName>();

        // Types 4 and 5 hide the leader and name rows, so only users and assets are edited here.
        if(crewTransactionType == 4
                ||crewTransactionType == 5){
            crewLeaderRow.setVisibility(View.GONE);
            crewNameRow.setVisibility(View.GONE);
            if(project!=null){
                if(project.getUnassignedUserList()!=null){
                    for(ParcelableIdName user:project.getUnassignedUserList()){
                        dataAdapter.add(new AdapterItem(user.getId(), user.getName()));
                        allProjectUserList.put(user.getId(),user);
                    }
                }
                // Recipients are added after the unassigned users, so for a shared id the
                // recipient's copy replaces the entry in the map.
                if(allUserList!=null){
                    for(ParcelableRecipient user:allUserList){
                        if(user!=null){
                            ParcelableIdName cUser = new ParcelableIdName();
                            cUser.setId(user.getId());
                            cUser.setName(user.getName());
                            allProjectUserList.put(cUser.getId(),cUser);
                        }
                    }

                }
            }
            if(allAssetList!=null){
                for(ParcelableInstalledProduct product:allAssetList){
                    if(product!=null){
                        ParcelableIdName asset= new ParcelableIdName();
                        asset.setId(product.getInstalledProductId());
                        asset.setName(product.getName());
                        allProjectAssetList.put(asset.getId(),asset);
                    }
                }

            }
        }else {
            crewLeaderRow.setVisibility(View.VISIBLE);
            crewNameRow.setVisibility(View.VISIBLE);

            // Stays 0 when there is no crew; ids are compared as long values.
            long crewLeaderId=0;
            if(crew!=null)crewLeaderId= crew.getCrewLeaderId();

            // Index into the adapter. Crew users are added first, so a crew user's loop position
            // equals its spinner position: crew users with ids 3 and 8 and leader 8 give position
            // 1, and setSelection(1) shows that user.
            Long selectedPosition = 0l;
            int position=0;
            if(crew!=null&&crew.getCrewUserList()!=null) {
                for(ParcelableIdName user:crew.getCrewUserList()){
                    dataAdapter.add(new AdapterItem(user.getId(), user.getName()));
                    allProjectUserList.put(user.getId(),user);

                    if(crewLeaderId== user.getId()){
                        selectedPosition=(long)position;
                    }
                    position++;
                }
            }
            if(project!=null&&project.getUnassignedUserList()!=null) {
                for(ParcelableIdName user:project.getUnassignedUserList()){
                    dataAdapter.add(new AdapterItem(user.getId(), user.getName()));
                    allProjectUserList.put(user.getId(),user);
                }
            }

            crewLeaderSpinner.setAdapter(dataAdapter);
            // Position 0 needs no call, because a spinner with an adapter starts on its first
            // item.
            if(selectedPosition.intValue()>0)crewLeaderSpinner.setSelection(selectedPosition.intValue());

            if(crew!=null) {
                crewNameText.setText(crew.getName());
            }
        }
        // Runs for every type: crew and unassigned assets join the lookup map and replace equal
        // ids taken from the equipment search.
        if(crew!=null&&crew.getCrewAssetList()!=null) {
            for(ParcelableIdName asset:crew.getCrewAssetList()){
                allProjectAssetList.put(asset.getId(),asset);
            }
        }
        if(project!=null&&project.getUnassignedAssetList()!=null) {
            for(ParcelableIdName asset:project.getUnassignedAssetList()){
                allProjectAssetList.put(asset.getId(),asset);
            }
        }


        footerItems = new FooterItem[3];

        footerItems[0] = new FooterItem(getDrawableId("cancel_selector", R.drawable.cancel_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result, so the caller receives the default cancelled
                // result.
                finish();
            }
        });
        footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParcelableCrewTransaction crewTransaction = new ParcelableCrewTransaction();
                // project must be non-null when save is pressed.
                crewTransaction.setProjectId(project.getProjectId());
                // Timestamp in epoch milliseconds at the moment save is pressed.
                crewTransaction.setTimeStamp(System.currentTimeMillis());
                Set<Long> existingProjectCrewUserSet = new HashSet<Long>();


                // Types 4 and 5 keep their own type and start from the unassigned project users,
                // which were shown ticked. Other types take the leader from the spinner and the
                // typed name, use 2 for an existing crew or 1 for a new one, and start from the
                // crew's users.
                if(crewTransactionType == 4
                        ||crewTransactionType == 5) {
                    existingProjectCrewUserSet = new HashSet<Long>();
                    if(project.getUnassignedUserList()!=null) {
                        for(ParcelableIdName user:project.getUnassignedUserList()){
                            existingProjectCrewUserSet.add(user.getId());
                        }
                    }
                    crewTransaction.setCrewTransactionType(crewTransactionType);
                }else{
                    AdapterItem leaderItem = (AdapterItem) crewLeaderSpinner.getSelectedItem();
                    if(leaderItem!=null){
                        crewTransaction.setCrewLeaderId(leaderItem.getId());
                        crewTransaction.setCrewLeaderName(leaderItem.getName());
                    }
                    crewTransaction.setName(crewNameText.getText().toString());
                    if (crew != null ) {
                        crewTransaction.setCrewTransactionType(2);
                    } else {
                        crewTransaction.setCrewTransactionType(1);
                    }

                    if (crew != null&&crew.getCrewUserList()!=null) {

                        for (ParcelableIdName user : crew.getCrewUserList()) {
                            existingProjectCrewUserSet.add(user.getId());
                        }
                    }
                    if(crew!=null)crewTransaction.setCrewId(crew.getCrewId());
                }
                // Diff of checkbox state against the starting set: ticked and not in the set means
                // add, unticked and in the set means remove, and unchanged boxes are skipped.
                // Example: set {7, 9}, with box 7 ticked, 9 unticked and 12 ticked, gives add [12]
                // and remove [9].
                List<ParcelableIdName> crewUserList = new ArrayList<ParcelableIdName>();
                List<ParcelableIdName> removeUserList = new ArrayList<ParcelableIdName>();
                if (userCheckboxMap != null) {
                    for (long userId : userCheckboxMap.keySet()) {
                        CheckBox checkBox = userCheckboxMap.get(userId);
                        if (checkBox.isChecked()) {
                            if (!existingProjectCrewUserSet.contains(userId)) {
                                // The lookup map supplies the id and name sent with the
                                // transaction.
                                crewUserList.add(allProjectUserList.get(userId));
                            }
                        } else {
                            if(existingProjectCrewUserSet.contains(userId))removeUserList.add(allProjectUserList.get(userId));
                        }
                    }
                }
                crewTransaction.setCrewNewUserList(crewUserList);
                crewTransaction.setRemoveUserList(removeUserList);

                // The asset starting set is the crew's asset list, or for types 4 and 5 the
                // project's unassigned assets (shown ticked), as for users above.
                existingProjectCrewUserSet = new HashSet<Long>();
                if(crew!=null&&crew.getCrewAssetList()!=null) {

                    for (ParcelableIdName asset : crew.getCrewAssetList()) {
                        existingProjectCrewUserSet.add(asset.getId());
                    }
                }
                if((crewTransactionType == 4 || crewTransactionType == 5) && project.getUnassignedAssetList()!=null) {
                    for (ParcelableIdName asset : project.getUnassignedAssetList()) {
                        existingProjectCrewUserSet.add(asset.getId());
                    }
                }
                // Same add and remove rule as for users, now against the asset starting set.
                List<ParcelableIdName> cAssetList = new ArrayList<ParcelableIdName>();
                List<ParcelableIdName> removeAssetList = new ArrayList<ParcelableIdName>();
                if (assetCheckboxMap != null) {
                    for (long assetId : assetCheckboxMap.keySet()) {
                        CheckBox checkBox = assetCheckboxMap.get(assetId);
                        if (checkBox.isChecked()) {
                            if (!existingProjectCrewUserSet.contains(assetId)) {
                                cAssetList.add(allProjectAssetList.get(assetId));
                            }
                        } else {
                            if(existingProjectCrewUserSet.contains(assetId))removeAssetList.add(allProjectAssetList.get(assetId));
                        }
                    }
                }
                crewTransaction.setCrewNewAssetList(cAssetList);
                crewTransaction.setRemoveAssetList(removeAssetList);


                // Sent asynchronously; on success updateFields hands the returned project to the
                // caller and closes.
                updateCrew(crewTransaction);

            }
        });
        // The footer is built before updateList fills the rows.
        createFooter();
        updateList();
    }
}
