/*
 * Lets the user build or edit a project crew, or, for transaction types 4 and 5, tick users and
 * assets from full lists, then sends the changes as a crew transaction through BaseAsyncTask.
 * createUI reads the project, crew and transaction type from the intent extras and, for types 4
 * and 5, starts two background queries for all recipients and all equipment. Every query reply
 * comes back through updateFields(BaseQueryResultsDTO), which stores the list and calls the
 * private updateFields(). That method rebuilds the spinner, the id lookup maps, the footer and all
 * rows from the shared fields. Saving compares each checkbox with a baseline set of ids and sends
 * only the differences; the reply hands the updated project back to the caller and closes the
 * screen.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This activity handles a users new crew
 */
public class AddProjectResourceActivity extends BaseActivity {

    /**
     * The leader and name rows are shown only when the transaction type is neither 4 nor 5; all
     * these views are looked up again on every updateFields() pass.
     */
    private TableRow crewLeaderRow;
    private Spinner crewLeaderSpinner;
    private TableRow crewNameRow;
    /**
     * Crew being edited, from the projectCrew extra; null means a new crew, so the save sends type
     * 1 and sets no crew id.
     */
    private ParcelableCrew crew;
    private EditText crewNameText;
    /**
     * Checkbox for each rendered user row, keyed by user id; the save handler reads these to
     * decide adds and removes. A later row with the same id replaces the earlier entry, and
     * entries are not cleared between re-renders.
     */
    private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
    /**
     * Same as the user map but for asset rows, keyed by asset id, which is the installed product
     * id for fetched equipment.
     */
    private Map<Long, CheckBox> assetCheckboxMap = new HashMap<Long, CheckBox>();
    private ParcelableProject project;
    /**
     * Single container that holds both the user section and the asset section, headers included.
     */
    private LinearLayout userLayout;
    /**
     * Full recipient list from QUERY_GET_RECIPIENTS; stays null until that background query
     * returns, and is only fetched for types 4 and 5.
     */
    private List<ParcelableRecipient> allUserList;
    /**
     * Full equipment list from QUERY_SEARCH_EQUIPMENT_LIST; null until that reply arrives, and
     * only fetched for types 4 and 5.
     */
    private List<ParcelableInstalledProduct> allAssetList;
    /**
     * Transaction type from the extras, 0 when absent; 4 and 5 switch the screen into the mode
     * that hides leader and name and lists every user and asset.
     */
    private int crewTransactionType = 0;

    @Override
    public void createUI() {
        layoutId = R.layout.add_project_crew;
        setContentView(layoutId);

        title = getResources().getString(R.string.crew_header);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle.containsKey("project")) {
            project = bundle.getParcelable("project");
        }
        if (bundle.containsKey("projectCrew")) {
            crew = bundle.getParcelable("projectCrew");
        }
        if (bundle.containsKey("crewTransactionType")) {
            crewTransactionType = bundle.getInt("crewTransactionType");
        }


        // The title gets the project name prefix only when a project was passed.
        if (project != null) {
            title = project.getName() + " " + getResources().getString(R.string.crew_header);
        }

        if (crewTransactionType==4 || crewTransactionType==5) {
            getUserList();
            getAssetList();
        }

        // Renders with the inherited queryResult so the screen is built at once instead of waiting
        // for the background queries.
        updateFields(queryResult);
    }

    /**
     * Requests the equipment list with a default-constructed search object and the task's default
     * progress and error settings; the reply arrives as QUERY_SEARCH_EQUIPMENT_LIST.
     */
    private void getAssetList() {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
        ParcelableEquipmentSearch parcelableEquipmentSearch = new ParcelableEquipmentSearch();
        requestDTO.addAttribute("searchEquipment", parcelableEquipmentSearch);
        asyncTask.execute(requestDTO);
    }

    /**
     * Fetches recipients quietly, with no progress dialog and error processing turned off; if no
     * list is delivered, allUserList stays null and no extra user rows appear.
     */
    public void getUserList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.setShowProgressDialog(false);
        asyncTask.execute(requestDTO);
    }

    /**
     * Update the UI based on the type of action taken
     *
     * @param queryResults
     */

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        // Dispatches on the query type of the reply; QUERY_NONE just renders the current state.
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW) {
            //the crew was saved save the results to the project and return
            project = (ParcelableProject)((ObjectQueryResultsDTO) queryResults).getObj();
            // The reply is cast to ObjectQueryResultsDTO holding the updated project, which goes
            // back to the caller under the project extra before the screen closes.
            Intent data = new Intent();
            data.putExtra("project", project);
            setResult(RESULT_OK, data);
            finish();
        }   else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
            // Unchecked cast of the reply list; the stored list then feeds both the id maps and
            // the extra unchecked rows in updateList().
            allUserList = (List<ParcelableRecipient>) results.getList();
            updateFields();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
            ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
            // Stored the same way; each fetched item is later turned into an id and name pair
            // keyed by installed product id.
            allAssetList = (List<ParcelableInstalledProduct>) results.getList();
            updateFields();
        }
        //always create the action menu
        createActionMenu();
    }

    /**
     * Save the crew
     */
    public void updateCrew(ParcelableCrewTransaction crewTransaction) {
        // Unlike the recipient query, the save shows a progress dialog and processes errors; a
        // successful reply returns through updateFields with QUERY_UPDATE_PROJECT_CREW.
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW);
        requestDTO.addAttribute("crewTransaction", crewTransaction);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(true);
        asyncTask.setShowProgressDialog(true);
        asyncTask.execute(requestDTO);
    }

    private void updateList() {
        // Rebuilds both sections from scratch; when project is null nothing is cleared or drawn.
        // Row order per section is crew members checked, then project unassigned entries (checked
        // for types 4 and 5, unchecked otherwise), then for types 4 and 5 every fetched entry
        // whose id is not yet shown, unchecked.
        updateTitleText(getResources().getString(R.string.tt_title));
        MobiWorkAndroidApplication ctx = (MobiWorkAndroidApplication) this.getApplication();

        if (project != null) {
            List<ParcelableCrew> crewList = project.getCrewList();
            //clear what ever is in the layout
            userLayout.removeAllViews();
            // The header goes in right after the layout is emptied, so it is always the first
            // view.
            createUserHeaderRow();
            // Ids already rendered, so the full fetched lists add only the missing ones; for
            // example crew {3} and unassigned {5} with recipients {3,5,8} adds just an unchecked
            // row for 8.
            Set<Long> usedUserList  = new HashSet<Long>();
            Set<Long> usedAssetList  = new HashSet<Long>();

            //add the crew users to the UI
            if (crew != null && crew.getCrewUserList() != null) {
                List<ParcelableIdName> userList = crew.getCrewUserList();
                if (userList!=null) {
                    for (ParcelableIdName user : userList) {
                        createUserRow(crew, user, true);
                        usedUserList.add(user.getId());
                    }
                }
            }

            if (project != null && project.getUnassignedUserList() != null) {
                List<ParcelableIdName> userList = project.getUnassignedUserList();
                if (userList!=null) {
                    for (ParcelableIdName user : userList) {
                        // In types 4 and 5 the unassigned users start checked, matching the
                        // baseline the save handler uses for those types, so leaving them ticked
                        // sends no change for them.
                        if (crewTransactionType==4 || crewTransactionType==5 ) {
                            createUserRow(crew, user, true);
                        } else {
                            createUserRow(crew, user, false);
                        }
                        usedUserList.add(user.getId());
                    }
                }

            }

            if (crewTransactionType==4 || crewTransactionType==5 ) {
                if (allUserList!=null) {
                    for (ParcelableRecipient recipient : allUserList) {
                        if (!usedUserList.contains(recipient.getId())) {
                            ParcelableIdName user = new ParcelableIdName();
                            user.setId(recipient.getId());
                            user.setName(recipient.getName());
                            createUserRow(crew, user, false);
                        }
                    }
                }
            }

            // The asset header goes into the same userLayout, below all user rows.
            createAssetsHeaderRow();

            if (crew != null && crew.getCrewAssetList() != null) {
                List<ParcelableIdName> assetList = crew.getCrewAssetList();
                if (assetList!=null) {
                    for (ParcelableIdName asset : assetList) {
                        createAssetRow(crew, asset, true);
                        usedAssetList.add(asset.getId());
                    }
                }
            }

            if (project != null && project.getUnassignedAssetList() != null) {
                List<ParcelableIdName> assetList = project.getUnassignedAssetList();
                if (assetList!=null) {
                    for (ParcelableIdName asset : assetList) {
                        if (crewTransactionType==4 || crewTransactionType==5 ) {
                            createAssetRow(crew, asset, true);
                        } else {
                            createAssetRow(crew, asset, false);
                        }
                        usedAssetList.add(asset.getId());
                    }
                }

            }


            if (crewTransactionType==4 || crewTransactionType==5 ) {
                if (allAssetList!=null) {
                    for (ParcelableInstalledProduct installedProduct : allAssetList) {
                        // Equipment is matched by installed product id, which also becomes the
                        // asset row id and the checkbox map key.
                        if (!usedAssetList.contains(installedProduct.getInstalledProductId())) {
                            ParcelableIdName asset = new ParcelableIdName();
                            asset.setId(installedProduct.getInstalledProductId());
                            asset.setName(installedProduct.getName());
                            createAssetRow(crew, asset, false);
                        }
                    }
                }
            }

        }
    }

    /***
     * Render the user header row
     */
    public void createUserHeaderRow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent so layout parameters resolve, but not attached, then added
        // explicitly.
        View crewsView = inflater.inflate(R.layout.project_crew_user_header_row, userLayout, false);
        TextView headerText = (TextView) crewsView.findViewById(R.id.crew_user_header);
        headerText.setText(getResources().getString(R.string.crew_add_user_header));
        userLayout.addView(crewsView);
    }

    /***
     * Render the asset header row
     */
    public void createAssetsHeaderRow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View crewsView = inflater.inflate(R.layout.project_crew_asset_header_row, userLayout, false);
        TextView headerText = (TextView) crewsView.findViewById(R.id.crew_asset_header);
        headerText.setText(getResources().getString(R.string.crew_add_asset_header));
        userLayout.addView(crewsView);
    }


    /***
     * Render a user row
     */
    public void createUserRow(ParcelableCrew crew, ParcelableIdName user, boolean isUsed) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row gets its own checkbox, registered under the user id so the save can read its
        // state; isUsed sets the initial tick.
        View crewsView = inflater.inflate(R.layout.project_add_crew_user_row, userLayout, false);
        TextView userName = (TextView) crewsView.findViewById(R.id.crew_user_name);
        userName.setText(user.getName());
        CheckBox checkbox = (CheckBox) crewsView.findViewById(R.id.crew_user_name_check);
        userName.setText(user.getName());
        checkbox.setChecked(isUsed);
        userCheckboxMap.put(user.getId(), checkbox);
        userLayout.addView(crewsView);
    }

    /***
     * Render an asset row
     */
    public void createAssetRow(ParcelableCrew crew, ParcelableIdName asset, boolean isUsed) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Asset rows reuse the user row layout and view ids; only the map they are registered in
        // differs.
        View crewsView = inflater.inflate(R.layout.project_add_crew_user_row, userLayout, false);
        TextView assetName = (TextView) crewsView.findViewById(R.id.crew_user_name);
        assetName.setText(asset.getName());
        CheckBox checkbox = (CheckBox) crewsView.findViewById(R.id.crew_user_name_check);
        assetName.setText(asset.getName());
        checkbox.setChecked(isUsed);
        assetCheckboxMap.put(asset.getId(), checkbox);
        userLayout.addView(crewsView);
    }


    private void updateFields() {
        // Views are looked up on every call since this runs once per query reply. The id maps
        // built here are captured by the new save listener, so a save uses the maps from the most
        // recent render.
        userLayout = (LinearLayout) findViewById(R.id.crew_user_list_layout);
        crewNameText = (EditText) findViewById(R.id.crew_name);
        crewLeaderSpinner = (Spinner) findViewById(R.id.crew_leader);
        crewLeaderRow = (TableRow) findViewById(R.id.crew_leader_row);
        crewNameRow = (TableRow) findViewById(R.id.crew_name_row);
        MobiWorkAndroidApplication ctx = (MobiWorkAndroidApplication) this.getApplication();
        ArrayAdapter<AdapterItem> userSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        userSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Map<Long, ParcelableIdName> allUserMap = new HashMap<Long, ParcelableIdName>();
        Map<Long, ParcelableIdName> allCrewUserMap = new HashMap<Long, ParcelableIdName>();
        Map<Long, ParcelableIdName> allCrewMap = new HashMap<Long, ParcelableIdName>();
        Map<Long, ParcelableIdName> allAssetMap = new HashMap<Long, ParcelableIdName>();
         // Types 4 and 5 hide the leader and name rows and fill the user map from unassigned
         // users, crew users and fetched recipients, in that order.
         if (crewTransactionType==4 || crewTransactionType==5 ) {
             crewLeaderRow.setVisibility(View.GONE);
             crewNameRow.setVisibility(View.GONE);

             if (project!=null) {
                 if (project.getUnassignedUserList()!=null) {
                     List<ParcelableIdName> userList = project.getUnassignedUserList();
                     for (ParcelableIdName user : userList) {
                         userSpinnerAdapter.add(new AdapterItem(user.getId(), user.getName()));
                         allUserMap.put(user.getId(), user);
                         allCrewUserMap.put(user.getId(), user);
                     }
                 }
                 if (project.getCrewList()!=null) {
                     List<ParcelableCrew> crewList = project.getCrewList();
                     for(ParcelableCrew dbCrew : crewList){
                         if (dbCrew.getCrewUserList()!=null) {
                             List<ParcelableIdName> userList = dbCrew.getCrewUserList();
                             for(ParcelableIdName user : userList) {
                                 allCrewUserMap.put(user.getId(), user);
                             }
                         }
                     }
                 }
             }
             if (crew!=null && crew.getCrewUserList()!=null) {
                 for (ParcelableIdName user : crew.getCrewUserList()) {
                     // Only added when absent, so an unassigned-list entry for the same id keeps
                     // precedence.
                     if (!allUserMap.containsKey(user.getId())) {
                         allUserMap.put(user.getId(), user);
                     }
                 }
             }
             // Recipients are converted to ParcelableIdName so every source shares one map type
             // for the save lookup.
             if (allUserList!=null) {
                 for (ParcelableRecipient recipient : allUserList) {
                     ParcelableIdName user = new ParcelableIdName();
                     user.setId(recipient.getId());
                     user.setName(recipient.getName());
                     if (!allUserMap.containsKey(user.getId())) {
                         allUserMap.put(user.getId(), user);
                     }
                 }
             }
         }  else {
             crewLeaderRow.setVisibility(View.VISIBLE);
             crewNameRow.setVisibility(View.VISIBLE);
             // crewUserIdx is the leader's position among crew users, who are added to the adapter
             // first, so it equals the spinner position; for example crew user ids 7 and 9 with
             // leader 9 give index 1.
             int crewUserIdx = 0;
             long crewLeaderId = 0;
             if (crew!=null) {
                 crewLeaderId = crew.getCrewLeaderId();
             }
             if (crew!=null && crew.getCrewUserList() != null) {
                 List<ParcelableIdName> userList = crew.getCrewUserList();
                 //position of each user in the spinner, used to preselect the crew leader
                 int userIdx = 0;
                 for(ParcelableIdName user : userList){
                     userSpinnerAdapter.add(new AdapterItem(user.getId(), user.getName()));
                     allUserMap.put(user.getId(), user);
                     if (crewLeaderId == user.getId()) {
                         crewUserIdx = userIdx;
                     }
                     userIdx++;
                 }
             }

             if (project!=null) {
                 if (project.getUnassignedUserList()!=null) {
                     List<ParcelableIdName> userList = project.getUnassignedUserList();
                     for (ParcelableIdName user : userList) {
                         userSpinnerAdapter.add(new AdapterItem(user.getId(), user.getName()));
                         allUserMap.put(user.getId(), user);
                     }
                 }
             }

             crewLeaderSpinner.setAdapter(userSpinnerAdapter);
             // Index 0 needs no call because a spinner shows its first item by default; when the
             // leader is not found the first item stays selected as well.
             if (crewUserIdx>0) {
                 crewLeaderSpinner.setSelection(crewUserIdx);
             }

             if (crew!=null) {
                 crewNameText.setText(crew.getName());
             }
         }

        // Asset lookups take crew assets, then unassigned assets (overwriting the same id), then
        // for types 4 and 5 fetched equipment only where the id is new.
        if (crew!=null && crew.getCrewAssetList()!=null) {
            List<ParcelableIdName> assetList = crew.getCrewAssetList();
            for (ParcelableIdName asset : assetList) {
                allAssetMap.put(asset.getId(), asset);
            }
        }

        if (project!=null) {
            if (project.getUnassignedAssetList()!=null) {
                List<ParcelableIdName> assetList = project.getUnassignedAssetList();
                for (ParcelableIdName asset : assetList) {
                    allAssetMap.put(asset.getId(), asset);
                }
            }
        }



        if ((crewTransactionType==4 || crewTransactionType==5) && allAssetList!=null) {
            for (ParcelableInstalledProduct installedProduct : allAssetList) {
                ParcelableIdName asset = new ParcelableIdName();
                asset.setId(installedProduct.getInstalledProductId());
                asset.setName(installedProduct.getName());
                if (!allAssetMap.containsKey(asset.getId())) {
                    allAssetMap.put(asset.getId(), asset);
                }
            }
        }

        // The footer is rebuilt on every render; the slot at index 2 is left null.
        footerItems = new FooterItem[3];
        footerItems[0] = new FooterItem(getDrawableId("cancel_selector",R.drawable.cancel_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The save builds a transaction of differences; the user baseline id set is the project's
        // unassigned users for types 4 and 5, otherwise the crew's users.
        footerItems[1] = new FooterItem(getDrawableId("save_selector",R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParcelableCrewTransaction crewTransaction = new ParcelableCrewTransaction();
                // Without a project nothing is sent and the screen stays open.
                if (project == null) {
                    return;
                }
                crewTransaction.setProjectId(project.getProjectId());
                crewTransaction.setTimeStamp(System.currentTimeMillis());
                Set<Long> crewUserList  = new HashSet<Long>();
                if (crewTransactionType==4 || crewTransactionType==5 ) {
                    crewUserList  = new HashSet<Long>();
                    if (project!=null && project.getUnassignedUserList()!=null) {
                        List<ParcelableIdName> userList = project.getUnassignedUserList();
                        for(ParcelableIdName user : userList){
                            crewUserList.add(user.getId());
                        }
                    }
                    // Types 4 and 5 are forwarded unchanged; leader, name and crew id are left
                    // unset.
                    crewTransaction.setCrewTransactionType(crewTransactionType);
                }  else {
                    // The selected item is null when the adapter is empty, which leaves the leader
                    // unset.
                    AdapterItem adapterItem = (AdapterItem) crewLeaderSpinner.getSelectedItem();
                    //leader Id
                    if (adapterItem != null) {
                        crewTransaction.setCrewLeaderId(adapterItem.getId());
                        crewTransaction.setCrewLeaderName(adapterItem.getName());
                    }
                    //save the crew name
                    crewTransaction.setName(crewNameText.getText().toString());
                    //add or update depending on whether we have an existing crew
                    if (crew != null) {
                        crewTransaction.setCrewTransactionType(2);
                    } else {
                        crewTransaction.setCrewTransactionType(1);
                    }
                    if (crew != null && crew.getCrewUserList() != null) {
                        List<ParcelableIdName> userList = crew.getCrewUserList();

                        for(ParcelableIdName user : userList){
                            crewUserList.add(user.getId());
                        }

                    }
                    //set the crew id
                    if (crew != null) {
                        crewTransaction.setCrewId(crew.getCrewId());
                    }

                }
                //add the new users
                List<ParcelableIdName> newUserList = new ArrayList<ParcelableIdName>();
                // A checked id outside the baseline is added, an unchecked id inside it is
                // removed, and unchanged ones are skipped; for example baseline {1,2} with 1
                // checked, 2 unchecked and 3 checked gives new [3] and remove [2].
                List<ParcelableIdName> removeUserList = new ArrayList<ParcelableIdName>();
                if (userCheckboxMap != null) {
                    for (Long userId : userCheckboxMap.keySet()) {
                        CheckBox checkBox = userCheckboxMap.get(userId);
                        if (checkBox.isChecked()) {
                            if (!crewUserList.contains(userId)) {
                                ParcelableIdName idName = allUserMap.get(userId);
                                newUserList.add(idName);
                            }
                        } else {
                            if (crewUserList.contains(userId)) {
                                ParcelableIdName idName = allUserMap.get(userId);
                                removeUserList.add(idName);
                            }
                        }
                    }
                }

                // The asset baseline is always the crew's assets, whatever the transaction type,
                // so checked assets not in the crew count as new.
                Set<Long> crewAssetList  = new HashSet<Long>();
                if (crew != null && crew.getCrewAssetList() != null) {
                    List<ParcelableIdName> userList = crew.getCrewAssetList();

                    for(ParcelableIdName user : userList){
                        crewAssetList.add(user.getId());
                    }

                }

                //add the new asset
                List<ParcelableIdName> newAssetList = new ArrayList<ParcelableIdName>();
                List<ParcelableIdName> removeAssetList = new ArrayList<ParcelableIdName>();
                if (assetCheckboxMap != null) {
                    for (Long assetId : assetCheckboxMap.keySet()) {
                        CheckBox checkBox = assetCheckboxMap.get(assetId);
                        if (checkBox.isChecked()) {
                            if (!crewAssetList.contains(assetId)) {
                                ParcelableIdName idName = allAssetMap.get(assetId);
                                newAssetList.add(idName);
                            }
                        } else {
                            if (crewAssetList.contains(assetId)) {
                                ParcelableIdName idName = allAssetMap.get(assetId);
                                removeAssetList.add(idName);
                            }
                        }
                    }
                }
                // All four lists are always set, possibly empty.
                crewTransaction.setCrewNewUserList(newUserList);
                crewTransaction.setRemoveUserList(removeUserList);

                crewTransaction.setCrewNewAssetList(newAssetList);
                crewTransaction.setRemoveAssetList(removeAssetList);

                // Sending is asynchronous; the activity closes only when the reply arrives in
                // updateFields.
                updateCrew(crewTransaction);
            }
        });

        //create the footer and render the user and asset lists
        createFooter();
        // Runs after the views above are looked up, because updateList writes rows into userLayout
        // and fills the checkbox maps the save handler reads.
        updateList();
    }

}
