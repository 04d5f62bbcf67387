/*
 * Lets the user audit a shelf layout against a planogram, in landscape. The screen loads or
 * receives a planogram and an audit and draws the audit cells into a GridLayout with numbered row
 * and column headers. The user can select cells, assign or clear products, merge or split cells,
 * zoom and save. createUI reads the launch extras and may start one async fetch.
 * updateFields(BaseQueryResultsDTO) takes each query result by its type, and the no-argument
 * updateFields rebinds the buttons and redraws from the shared fields planogram, planogramAudit,
 * productList and selectedCellSet. Edits change the audit cells in place, clear the selection and
 * redraw.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.PlanogramCellType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAuditCell;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramCell;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DownloadImageLocalManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class AddPlanogramAuditActivity extends BaseActivity {
	
	/**
	 * Keyed by product image id; when an entry exists, the renderer adds the new ImageView to that
	 * list instead of starting a download.
	 */
	private Map<Long, List<ImageView>> imageViewMap = new HashMap<Long, List<ImageView>>();
	private static final int SCAN_REQUEST_CODE = 1956;
	private static final int VIEW_BASE_PLANOGRAM = 1957;

	/**
	 * Current zoom step, from 1 to 11, starting at 8. It picks both the per-column width in
	 * setTotalWidth and the cell height in updatePlanogramAudit.
	 */
	private int zoomLevel = 8;
	private int zoomDirection = 0;
	private int baseWidthDp = 80;
	/**
	 * Total cell width in dp for the current zoom, written by setTotalWidth as the column count
	 * times the zoom level's per-column dp.
	 */
	private int currentWidthDp = 1000;
	/**
	 * Derived in setTotalWidth from the scroll area width, which is widened to the screen when the
	 * grid is narrow, so a few columns still fill it.
	 */
	private int minWidth = 0;// minimum size for a cell, in pixels
	/**
	 * The zoom-in button stops at maxZoomLevel + 1, so level 11 can be reached, and both sizing
	 * methods have entries for it.
	 */
	private static final int maxZoomLevel = 10;

	private GridLayout gridLayout;
	private RelativeLayout totalLayout;
	private RelativeLayout productLayout;
	private LinearLayout productListLayout;
	private ImageView clearCellButton;
	private EditText searchProductText;
	private ImageView searchButton;
	private ImageView saveAsAuditButton;
	private ImageView saveAuditButton;
	private ImageView doneAuditButton;
	private ImageView mergeCellButton;
	private ImageView unmergeCellButton;
	private ImageView scanButton;
	private LinearLayout columnCountLayout;
	private LinearLayout rowCountLayout;
	private View horizontalScrollView;
	private ImageView zoomButton;
	private ImageView zoomOutButton;
	private GridView gridView;
	private ListAdapter listAdapter;
	
	private TableLayout tableLayout = null;
	protected ParcelablePlanogram planogram = null;
	private List<ParcelableProduct> productList;
	private DownloadImageLocalManager drawableManager = new DownloadImageLocalManager();
	/**
	 * Planogram cell ids of the cells the user has tapped; each edit action works on these ids and
	 * empties the set afterwards.
	 */
	private Set<Long> selectedCellSet = new HashSet<Long>();
	private ParcelableStore  store;
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private ParcelablePlanogramAudit planogramAudit = null;
	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	
	/**
	 * Cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
    private final long DELAY = 1000;
    
	/**
	 * Planogram cells by id, rebuilt on every redraw so each audit cell can be compared with the
	 * planogram cell it came from.
	 */
	Map<Long, ParcelablePlanogramCell> planogramCellMap = null;
	/**
	 * Audit id the screen opened with, taken from the audit extra or from the action item result's
	 * entity id; a save that returns another id counts as a new audit.
	 */
	private long planogramAuditId = 0;
	private long planogramId;
	/**
	 * Set when a save returns an audit whose id differs from planogramAuditId; the done button
	 * marks the action item complete only when this is above zero.
	 */
	private long newPlanogramAuditId = 0;
	
	/**
	 * Reads the launch extras, locks the screen to landscape and draws whatever is already known.
	 * Planogram and audit come from the extras first and from the application object second, but
	 * the application is consulted only when extras exist at all.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.add_planogram_audit;
		setContentView(layoutId);
		Bundle b = getIntent().getExtras();
		executeLocalService = true;
		MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		if (b != null) {
			if (b.containsKey("store")) {
				store = b.getParcelable("store");
			}
			if (b.containsKey("planogram")) {
				planogram = b.getParcelable("planogram");
			} else if (a.getPlanogram() != null) {
				planogram = a.getPlanogram();
			}
			if (b.containsKey("workOrder")) {
				workOrder = b.getParcelable("workOrder");
			}
			
			if (b.containsKey("customer")) {
				customer = b.getParcelable("customer");
			}
			
			// Only an audit from the extras sets planogramAuditId; one taken from the application
			// leaves it at zero unless the action item result supplies it.
			if (b.containsKey("planogramAudit")) {
				planogramAudit = b.getParcelable("planogramAudit");
				if(planogramAudit!=null) {
					planogramAuditId = planogramAudit.getPlanogramAuditId();
				}
			} else if (a.getPlanogramAudit() != null) {
				planogramAudit = a.getPlanogramAudit();
			}
			
			if(b.containsKey("actionItem")) {
				actionItem = b.getParcelable("actionItem");
			}
			
			if(b.containsKey("planogramId")) {
				planogramId = b.getLong("planogramId");
			}
			
			// A positive entity id on the action item result overrides the audit id read above, so
			// the audit it points to can be fetched below.
			if(b.containsKey("actionItemResult")) {
				actionItemResult = b.getParcelable("actionItemResult");
				if(actionItemResult.getEntityId()>0) {
					planogramAuditId = actionItemResult.getEntityId();
				}
			}
		}
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// At most one fetch starts. The audit fetch is tried first because its result also carries
		// the planogram; the fetched data redraws the screen when it arrives.
		if(planogramAudit==null && planogramAuditId>0) {
			getPlanogramAudit(planogramAuditId);
		} else if(planogram==null && planogramId>0) {
			getPlanogram(planogramId);
		}
		// QUERY_NONE falls through to the plain updateFields, so the screen is drawn at once with
		// the data already present.
		updateFields(new BaseQueryResultsDTO(
				QueryTypeEnum.QUERY_NONE));
		if(planogram!=null) {
			this.title = getResources().getString(R.string.planogram_audit_title) + " " + planogram.getName();
		} else {
			this.title = getResources().getString(R.string.planogram_audit_title);
		}
	}

	/**
	 * Handles a query result by its type. A saved audit replaces the current one, a product search
	 * replaces the product list, and a fetched planogram or audit replaces those fields. Every
	 * branch except the product search ends in a full redraw.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				this.queryResult = queryResult;
				ObjectQueryResultsDTO ord = (ObjectQueryResultsDTO)queryResult;
				if(ord!=null && ord.getObj()!=null) {
					planogramAudit = (ParcelablePlanogramAudit)ord.getObj();
					// An id equal to the one the screen opened with counts as an update, not a new
					// audit. Example: opened with 42, a save returning 42 leaves
					// newPlanogramAuditId as it was, while a save-as returning 57 sets it to 57.
					if(planogramAudit.getPlanogramAuditId()!=planogramAuditId) {
						newPlanogramAuditId = planogramAudit.getPlanogramAuditId();
					}
				}
				Toast.makeText(this, getResources().getString(R.string.planogram_audit_saved),
						Toast.LENGTH_LONG).show();
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.add_planogram_audit_failed));
			}
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			this.queryResult = queryResult;
			productList = ((ListQueryResultsDTO) queryResult).getList();
			// The empty list stays in productList, and updatePlanogramAudit does not rebuild an
			// empty list, so the next redraw shows no products.
			if(productList==null || productList.size()==0) {
				Toast.makeText(this, getResources().getString(R.string.no_products_found),
						Toast.LENGTH_SHORT).show();
			} else {
				updateProductList();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PLANOGRAM) {
			this.queryResult = queryResult;
			planogram = (ParcelablePlanogram)((ObjectQueryResultsDTO)queryResult).getObj();
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PLANOGRAM_AUDIT) {
			this.queryResult = queryResult;
			// The fetched audit brings its own planogram, which replaces any planogram from the
			// extras.
			planogramAudit = (ParcelablePlanogramAudit)((ObjectQueryResultsDTO)queryResult).getObj();
			if(planogramAudit!=null) {
				planogram = planogramAudit.getPlanogram();
			}
			updateFields();
		} else {
			updateFields();
		}
	}
	
	/**
	 * Starts an async product search by description. It is limited to the planogram's first
	 * product category when one exists, and the search object is also stored on the application.
	 * The QUERY_SEARCH_PRODUCT_LIST branch of updateFields handles the result.
	 */
	private void searchProductList(String description, boolean fromCache) {
		BaseAsyncTask serviceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch search = new ParcelableProductSearch();
		MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
		search.setDesc(description);
		if(planogram!=null && planogram.getProductCategoryList()!=null && planogram.getProductCategoryList().size()>0) {
			search.setCategoryId(planogram.getProductCategoryList().get(0).getId());
		}
		search.setFromCache(fromCache);
		search.setAllProducts(false);
		search.setInventoryType(1);
		search.setProductType(1);
		query.addAttribute("searchProduct", search);
		a.setParcelableProductSearch(search);

		serviceTask.execute(query);
	}
	

	/**
	 * Sends the given audit under the "planogramAudit" key; the QUERY_ADD_PLANOGRAM_AUDIT branch
	 * of updateFields adopts the audit that comes back.
	 */
	private void savePlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
		BaseAsyncTask serviceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT);
		MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
		query.addAttribute("planogramAudit", planogramAudit);
		serviceTask.execute(query);
	}
	
	/**
	 * Fetches an audit by id; the result replaces both the audit and the planogram.
	 */
	private void getPlanogramAudit(long planogramAuditId) {
		BaseAsyncTask serviceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PLANOGRAM_AUDIT);
		MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
		query.addAttribute("planogramAuditId", planogramAuditId);
		serviceTask.execute(query);
	}
	
	/**
	 * Fetches a planogram by id; the result replaces planogram and triggers a redraw.
	 */
	private void getPlanogram(long planogramId) {
		BaseAsyncTask serviceTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PLANOGRAM);
		query.addAttribute("planogramId", planogramId);
		serviceTask.execute(query);
	}

	/**
	 * Rebinds every view and click listener, then redraws the grid and the product list. Edit
	 * actions call this again, and setOnClickListener replaces any earlier listener rather than
	 * adding another. The grid is drawn only when a planogram is known.
	 */
	public void updateFields() {
		MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
		this.gridLayout = (GridLayout)findViewById(R.id.planogram_grid_layout);
		this.totalLayout = (RelativeLayout)findViewById(R.id.total_layout);
		this.productLayout = (RelativeLayout)findViewById(R.id.product_layout);
		this.productListLayout = (LinearLayout)findViewById(R.id.product_list_layout);
		this.clearCellButton = (ImageView)findViewById(R.id.empty_selected_button);
		this.searchProductText =  (EditText)findViewById(R.id.product_search_text);
		this.searchButton = (ImageView)findViewById(R.id.search_button);
		this.saveAuditButton = (ImageView)findViewById(R.id.send_audit_button);
		this.doneAuditButton = (ImageView)findViewById(R.id.done_audit_button);
		this.saveAsAuditButton = (ImageView)findViewById(R.id.save_as_audit_button);
		this.mergeCellButton = (ImageView)findViewById(R.id.merge_selected_button);
		this.unmergeCellButton = (ImageView)findViewById(R.id.unmerge_selected_button);
		this.scanButton = (ImageView)findViewById(R.id.scan_button);
		this.columnCountLayout = (LinearLayout)findViewById(R.id.column_count_layout);
		this.rowCountLayout = (LinearLayout)findViewById(R.id.row_count_layout);
		this.horizontalScrollView = findViewById(R.id.column_side_layout);
		this.zoomButton = (ImageView)findViewById(R.id.zoom_button);
		this.zoomOutButton = (ImageView)findViewById(R.id.zoom_out_button);
		searchButton.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				searchProductList(searchProductText.getText().toString(), false);
			}
		}));
		
		scanButton.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				scan(SCAN_REQUEST_CODE);
			}
		}));
		
		clearCellButton.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				// Empties each selected audit cell: no product, no image, and cell type
				// EMPTY_CELL. Nothing happens without an audit and a selection.
				if(planogramAudit!=null && selectedCellSet.size()>0) {
					for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
						if(!selectedCellSet.contains(cell.getPlanogramCellId())) {
							continue;
						}
						cell.setProductId(0);
						cell.setProductName(null);
						cell.setProductImageId(0);
						cell.setPlanogramCellTypeId(PlanogramCellType.EMPTY_CELL.getId());
					}
					// Clearing the selection before the redraw keeps the grey tint from coming
					// back on the emptied cells.
					selectedCellSet.clear();
					updateFields();
				}
			}
		}));
		zoomButton.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				if(planogram==null) {
					return;
				}
				// Increments while below 11, so the highest level reached is 11.
				if(zoomLevel<maxZoomLevel+1) {
					zoomLevel++;
				} 
				// Width must be recomputed before the redraw because updatePlanogramAudit reads
				// currentWidthDp and minWidth.
				setTotalWidth(planogram.getnColumns());
				updatePlanogramAudit();
			}
		}));
		
		zoomOutButton.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				if(planogram==null) {
					return;
				}
				// Stops at 1, the lowest level with width and height entries.
				if(zoomLevel>1) {
					zoomLevel--;
				} 
				setTotalWidth(planogram.getnColumns());
				updatePlanogramAudit();
			}
		}));
		
		
	    mergeCellButton.setOnClickListener((new OnClickListener() {
	    	public void onClick(View v) {
	    		if(planogramAudit==null) {
	    			return;
	    		}
	    		// Starts PlanogramBaseActivity with the store, under the VIEW_BASE_PLANOGRAM
	    		// request code.
	    		Intent i = new Intent(AddPlanogramAuditActivity.this, PlanogramBaseActivity.class);
				i.putExtra("store", store);
				startActivityForResult(i, VIEW_BASE_PLANOGRAM);
	    		
	    	}
	    }));
	    
	    // Toggles merging for the selection. The anchor is the first selected cell in list order.
	    // updatePlanogramAudit sorts the list by row and then column, so the anchor is the
	    // selected cell in the lowest row, leftmost within that row.
	    unmergeCellButton.setOnClickListener((new OnClickListener() {
	    	public void onClick(View v) {
	    		if(planogramAudit==null || selectedCellSet.size()==0) {
	    			return;
	    		}
	    		ParcelablePlanogramAuditCell mergedCell = null;
	    		for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
	    			if(selectedCellSet.contains(cell.getPlanogramCellId())) {
	    				mergedCell = cell;
	    				break;
	    			}
	    		}
	    		// the first selected cell is the one to merge into or to split
	    		if(mergedCell!=null) {
	    			// a single, not merged cell: merge the other selected cells into it
		    		if(mergedCell.getPlanogramCellTypeId()!=PlanogramCellType.MERGE_CELL.getId() &&
		    				(mergedCell.getRowSpan()<=1 && mergedCell.getColSpan()<=1)){
		    			int newRowSpan = 1;
		    			int newColSpan = 1;
		    			// Each other selected cell in the anchor's row widens it by one column,
		    			// and each in its column adds one row. The absorbed cells become
		    			// MERGE_CELL with zero spans and no product. Example: selecting (row 1,
		    			// col 1), (1, 2), (2, 1) and (2, 2) gives the anchor colSpan 2 and rowSpan
		    			// 2; (2, 2) adds to neither span but is still absorbed.
		    			for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
		    				if(selectedCellSet.contains(cell.getPlanogramCellId()) && cell.getPlanogramCellId()!=mergedCell.getPlanogramCellId()) {
		    					if(cell.getRowId()==mergedCell.getRowId()) {
		    						newColSpan++;
		    					}
		    					if(cell.getColumnId()==mergedCell.getColumnId()) {
		    						newRowSpan++;
		    					}
		    					cell.setPlanogramCellTypeId(PlanogramCellType.MERGE_CELL.getId());
		    					cell.setColSpan(0);
		    					cell.setRowSpan(0);
		    					cell.setProductId(0);
		    					cell.setProductName(null);
		    					cell.setProductImageId(0);
		    				}
		    			}
		    			mergedCell.setColSpan(newColSpan);
		    			mergedCell.setRowSpan(newRowSpan);
		    			// The anchor keeps its own product and becomes a product cell, whatever
		    			// its type was.
		    			mergedCell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
		    		} else {
				    	// split the merged cell back into single cells
		    			if(mergedCell.getRowSpan() > 1 || mergedCell.getColSpan()>1) {
		    			int maxRowIndex = mergedCell.getRowSpan() + mergedCell.getRowId();
		    			int maxColIndex = mergedCell.getColSpan() + mergedCell.getColumnId();
		    			// Selected non-anchor cells only get their type set back to PRODUCT_CELL
		    			// and keep their spans. Unselected cells with a zero span inside the
		    			// anchor's area become empty 1x1 product cells. Example: an anchor at row
		    			// 2, column 3 with rowSpan 2 and colSpan 2 covers rows 2-3 and columns
		    			// 3-4; (3, 3) passes the column test, (2, 4) the row test and (3, 4) the
		    			// interior test.
		    			for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
		    				if(selectedCellSet.contains(cell.getPlanogramCellId())) {
		    					if(cell.getPlanogramCellId()!=mergedCell.getPlanogramCellId()) {
		    						cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
		    						cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
		    					}
		    					continue;
		    				}
		    				// current cell is in the same column and within the row range of the merged cell
		    				if(mergedCell.getColumnId()==cell.getColumnId() 
		    						&& cell.getRowId() >= mergedCell.getRowId() && cell.getRowId() <(mergedCell.getRowId() + mergedCell.getRowSpan())
		    						&& (cell.getColSpan()==0 || cell.getRowSpan()==0)) {
		    					cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
		    					cell.setColSpan(1);
		    					cell.setRowSpan(1);
		    					cell.setProductId(0);
		    					cell.setProductName(null);
		    					cell.setProductImageId(0);
		    					
		    					// current cell is in the same row and within the column range of the merged cell
		    				} else if(mergedCell.getRowId()==cell.getRowId() 
		    						&& cell.getColumnId() >= mergedCell.getColumnId() && cell.getColumnId() <(mergedCell.getColumnId() + mergedCell.getColSpan())
		    						&& (cell.getColSpan()==0 || cell.getRowSpan()==0)) {
		    					cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
		    					cell.setColSpan(1);
		    					cell.setRowSpan(1);
		    					cell.setProductId(0);
		    					cell.setProductName(null);
		    					cell.setProductImageId(0);
		    					
		    				} else if(cell.getColumnId() > mergedCell.getColumnId() && cell.getColumnId()<(mergedCell.getColumnId() + mergedCell.getColSpan())
		    						&& cell.getColSpan()==0 && cell.getRowId() > mergedCell.getRowId() && cell.getRowId()<(mergedCell.getRowId() + mergedCell.getRowSpan())
		    						&& cell.getRowSpan()==0) {
		    					cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
		    					cell.setColSpan(1);
		    					cell.setRowSpan(1);
		    					cell.setProductId(0);
		    					cell.setProductName(null);
		    					cell.setProductImageId(0);
		    				}
		    			}
		    			// The anchor shrinks back to 1x1 and keeps its type and product.
		    			mergedCell.setColSpan(1);
		    			mergedCell.setRowSpan(1);
		    		}
		    	}
	    	}
	    		// Runs on every press that has an audit and a selection, even when neither merge
	    		// nor split applied, so the selection is always dropped.
	    		selectedCellSet.clear();
				updateFields();
	    	}
	    }));
		// The save button gets a listener only with EDIT_PLANOGRAM_AUDIT access. It is greyed and
		// shows a denial toast in two cases: CANNOT_EDIT_AUDIT_NOT_CREATED applies and another
		// user created the audit, or getDaysBetween reports at least one day since the audit was
		// created. An audit built in updatePlanogramAudit carries the current time, so it passes
		// the date test.
		if(a.hasAccessTo(ActionTypeBO.EDIT_PLANOGRAM_AUDIT)) {
			boolean hasAccess = true;
			if(a.hasUserAccessTo(ActionTypeBO.CANNOT_EDIT_AUDIT_NOT_CREATED) && planogramAudit!=null && planogramAudit.getCreatedBy()!=a.getUserId_2()) {
				hasAccess = false;
			}
			
			if(planogramAudit!=null && planogramAudit.getCreatedDate()>0) {
				Date today = new Date();
				Date audDate = new Date(planogramAudit.getCreatedDate());
				long days = SimpleDateUtil.getDaysBetween(audDate, today);
				if(days>0) {
					hasAccess = false;// grey out the save button
				}
			}
			if(hasAccess) {
				saveAuditButton.setEnabled(true);
				saveAuditButton.setColorFilter(null);
				
				saveAuditButton.setOnClickListener((new OnClickListener() {
					public void onClick(View v) {
						if(planogramAudit==null) {
							Toast.makeText(AddPlanogramAuditActivity.this, getResources().getString(R.string.no_audit_found_for_save),
									Toast.LENGTH_LONG).show();
						}
						else
						{
							savePlanogramAudit(planogramAudit);
						}
					}
				}));
			} else {
				saveAuditButton.setColorFilter(getResources().getColor(R.color.grey));
				saveAuditButton.setOnClickListener((new OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(AddPlanogramAuditActivity.this, getResources().getString(R.string.acces_permission_denied_audit_not_created),
								Toast.LENGTH_SHORT).show();
					}
				}));
			}
		}
		// Save-as sends a copy with id 0, the current user as creator and the current time as
		// creation date. The returned audit then replaces the shown one, and its new id enables
		// completion on done.
		if(a.hasAccessTo(ActionTypeBO.PLANOGRAM_AUDIT_SAVE_AS)) {
			saveAsAuditButton.setOnClickListener((new OnClickListener() {
				public void onClick(View v) {
					MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
					if(planogramAudit==null) {
						Toast.makeText(AddPlanogramAuditActivity.this, getResources().getString(R.string.no_audit_found_for_save),
								Toast.LENGTH_LONG).show();
					}
					else
					{
						ParcelablePlanogramAudit pa = new ParcelablePlanogramAudit(planogramAudit.convertToPlanogramAuditDTO());
						pa.setPlanogramAuditId(0);
						pa.setCreatedByName(a.getUserName());
						pa.setCreatedBy(a.getUserId_2());
						pa.setCreatedDate(System.currentTimeMillis());
						savePlanogramAudit(pa);
					}
				}
			}));
		}
		// Finishes with RESULT_OK in every case. The action item and its result are attached only
		// when this screen saved a new audit: status id 3 is written on the item, and a missing
		// result is built from the item's type ids before it gets the audit id.
		doneAuditButton.setOnClickListener((new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The Intent is registered here before it is filled; the extras below are put on
				// that same object.
				setResult(RESULT_OK, intent);
				if(actionItem!=null &&
						 (planogramAudit!=null && newPlanogramAuditId>0)) {// only set to complete if the audit was saved
					actionItem.setActionItemStatusId(3);
					intent.putExtra("actionItem", actionItem);
						if(actionItemResult==null) {
							actionItemResult = new ParcelableActionItemResult();
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
							actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
						}
						actionItemResult.setEntityId(planogramAudit.getPlanogramAuditId());
						actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
						actionItem.setActionItemStatusId(3);
					intent.putExtra("actionItemResult", actionItemResult);
				} 
				finish();
			}
		}));
		// Width comes first, since the cell sizes in updatePlanogramAudit depend on currentWidthDp
		// and minWidth.
		if(planogram!=null) {
			setTotalWidth(planogram.getnColumns());
			updatePlanogramAudit();
		}
		updateProductList();
	}
	/**
	 * Sets currentWidthDp from the zoom level's per-column dp, from 12 at level 1 up to 120 at
	 * level 11. It then sizes the scroll area to that width plus 2 dp per column and 20 dp, widens
	 * it to fill the screen less 220 dp when it is narrower, and derives minWidth from the result.
	 * Expects nColumns above zero, because it divides by it.
	 */
	public void setTotalWidth(int nColumns) {
		if(this.zoomLevel==5) {
			this.currentWidthDp = nColumns*25;
		} else if(this.zoomLevel==4) {
			this.currentWidthDp = nColumns*20;
		} else if(this.zoomLevel==3) {
			this.currentWidthDp = nColumns*18;
		} else if(this.zoomLevel==2) {
			this.currentWidthDp = nColumns*15;
		} else if(this.zoomLevel==1) {
			this.currentWidthDp = nColumns*12;
		} else if(this.zoomLevel==6) {
			this.currentWidthDp = nColumns*30;
		} else if(this.zoomLevel==7) {
			this.currentWidthDp = nColumns*40;
		} else if(this.zoomLevel==8) {
			this.currentWidthDp = nColumns*60;
		} else if(this.zoomLevel==9) {
			this.currentWidthDp = nColumns*80;
		} else if(this.zoomLevel==10) {
			this.currentWidthDp = nColumns*100;
		} else if(this.zoomLevel==11) {
			this.currentWidthDp = nColumns*120;
		} 
		ViewGroup.LayoutParams params = horizontalScrollView.getLayoutParams();
		int horWidth = currentWidthDp+(nColumns*2)+20;
		int horWidthPx = this.dpToPx(horWidth);
		
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		int screenHeight = outMetrics.heightPixels;

		int screenWidth = outMetrics.widthPixels;
		// Example at level 8 with 10 columns on a 1280 px screen at density 1: the area is 640 dp,
		// so 635 px, below 1280 - 215 = 1065 px. It becomes 1065 - 15 = 1050 px, and minWidth is
		// (1050 - 35) / 10 = 101 px.
		int widthTotal = screenWidth-dpToPx(220); 
		if(horWidthPx<widthTotal) {
			horWidthPx = widthTotal-dpToPx(nColumns*2);
		}
		// Spreads what remains after 2 dp per column and 20 dp evenly over the columns; integer
		// division drops the remainder.
		minWidth = (horWidthPx-dpToPx(nColumns*2+20))/nColumns;
		params.width = horWidthPx;
		horizontalScrollView.setLayoutParams(params);
	}
	/**
	 * Redraws the grid. It sizes cells from the zoom level, rebuilds the headers and creates an
	 * audit from the planogram cells when none exists. It then sorts the audit cells, rebuilds the
	 * product list and adds one bordered image per visible cell, marked where it differs from the
	 * planogram.
	 */
	public void updatePlanogramAudit() {
		if(planogram==null) {
			return;
		}
		MobiWorkAndroidApplication a = (MobiWorkAndroidApplication) getApplication();
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		int screenHeight = outMetrics.heightPixels;
		int screenWidth = outMetrics.widthPixels;
		
		int cellSpace = dpToPx(currentWidthDp-(planogram.getnColumns()*2));
		// Cells may be at most half the screen wide, at any zoom.
		screenWidth = screenWidth/2;
		// currentWidthDp / nColumns gives back the level's per-column dp, for example 60 at level
		// 8. The result is capped at half the screen and then raised to minWidth, so the floor
		// wins when the two conflict.
		int cellWidth = dpToPx(currentWidthDp/planogram.getnColumns());
		if(cellWidth>screenWidth) {
			cellWidth = screenWidth;
		}
		if(cellWidth<minWidth) {
			cellWidth = minWidth;
		}
		// Cell height is a fraction of the screen height, from a fourteenth at level 1 to a half
		// at levels 9 to 11; the quarter default covers any other level.
		int cellHeight = screenHeight/4;
		if(this.zoomLevel==1) {
			cellHeight = screenHeight/14;
		}
		else if(this.zoomLevel==2) {
			cellHeight = screenHeight/12;
		}
		else if(this.zoomLevel==3) {
			cellHeight = screenHeight/10;
		}
		else if(this.zoomLevel==4) {
			cellHeight = screenHeight/8;
		}
		else if(this.zoomLevel==5) {
			cellHeight = screenHeight/6;
		}
		else if(this.zoomLevel==6) {
			cellHeight = screenHeight/5;
		}
		else if(this.zoomLevel==7) {
			cellHeight = screenHeight/4;
		}
		else if(this.zoomLevel==8) {
			cellHeight = screenHeight/3;
		}
		else if(this.zoomLevel==9) {
			cellHeight = screenHeight/2;
		}
		else if(this.zoomLevel==10) {
			cellHeight = screenHeight/2;
		}
		else if(this.zoomLevel==11) {
			cellHeight = screenHeight/2;
		}

		// create an auditcell object based on each planogram cell in this layout
		this.updateColumnCountLayout(cellWidth, screenWidth);
		this.updateRowCountLayout(cellHeight);
		
		// Without an audit, a fresh one is built for the current user and time. It is tied to the
		// store, or else to the customer's store id, or failing that to the customer id.
		if(this.planogramAudit==null) {
			// create an audit based on the planogram cells
			planogramAudit = new ParcelablePlanogramAudit();
			planogramAudit.setCreatedDate(System.currentTimeMillis());
			planogramAudit.setCreatedBy(a.getUserId_2());
			planogramAudit.setCreatedByName(a.getUserName());
			
			if(this.store!=null) {
				planogramAudit.setStoreId(store.getStoreId());
			} else if(this.customer!=null) {
				if(customer.getStoreId()>0) {
					planogramAudit.setStoreId(customer.getStoreId());
				} else {
					planogramAudit.setStoreId(customer.getCustomerId());
				}
			}
			planogramAudit.setPlanogramId(planogram.getPlanogramId());
			List<ParcelablePlanogramAuditCell> auditCellList = new ArrayList<ParcelablePlanogramAuditCell>();
			if(planogram.getPlanogramCellList()!=null) {
				for(ParcelablePlanogramCell cell :planogram.getPlanogramCellList()) {
					ParcelablePlanogramAuditCell auditCell = new ParcelablePlanogramAuditCell();
					auditCell.setColumnId(cell.getColumnId());
					auditCell.setRowId(cell.getRowId());
					auditCell.setPlanogramCellId(cell.getPlanogramCellId());
					auditCell.setProductId(cell.getProductId());
					auditCell.setProductName(cell.getProductName());
					auditCell.setProductImageId(cell.getProductImageId());
					auditCell.setPlanogramCellTypeId(cell.getPlanogramCellTypeId());
					// A product cell stored with both spans zero is treated as 1x1. The planogram
					// cell is set to 1x1 too, so the span comparison further down does not flag
					// it.
					if(cell.getPlanogramCellTypeId()==PlanogramCellType.PRODUCT_CELL.getId() && cell.getColSpan()==0 && cell.getRowSpan()==0) {
						auditCell.setColSpan(1);
						auditCell.setRowSpan(1);
						cell.setColSpan(1);
						cell.setRowSpan(1);
					} else {
						auditCell.setColSpan(cell.getColSpan());
						auditCell.setRowSpan(cell.getRowSpan());
					}
					auditCell.setQty(cell.getQty());
					auditCellList.add(auditCell);
				}
			}
			planogramAudit.setPlanogramAuditCellList(auditCellList);
		}
		gridLayout.removeAllViews();
		// Sorting by row and then column decides which selected cell the merge button treats as
		// the anchor.
		if(planogramAudit.getPlanogramAuditCellList()!=null) {//sort the cells
			List<ParcelablePlanogramAuditCell> cells = planogramAudit.getPlanogramAuditCellList();
			Collections.sort(cells, new Comparator<ParcelablePlanogramAuditCell>() {

				@Override
				public int compare(ParcelablePlanogramAuditCell cell1, ParcelablePlanogramAuditCell cell2) {
					// Null cells compare equal to anything, as do two cells at the same row and
					// column.
					if(cell1==null || cell2== null) {
						
						return 0;
					}
					if(cell1.getRowId() > cell2.getRowId()) {
						
						return 1;
					}
					if(cell1.getRowId() < cell2.getRowId()) {
					
						return -1;
					}
					if(cell1.getRowId()==cell2.getRowId()) {// check column
						if(cell1.getColumnId() > cell2.getColumnId()) {
							
							return 1;
						}
						if(cell1.getColumnId() < cell2.getColumnId()) {
							
							return -1;
						}
						if(cell1.getColumnId()==cell2.getColumnId()) {
							
							return 0;
						}
					}
					return 0;
				}
				
			});
			planogramAudit.setPlanogramAuditCellList(cells);
			// Planogram cell list is read here without a null check, unlike the copy step above.
			planogramCellMap = new HashMap<Long, ParcelablePlanogramCell>();
			for(ParcelablePlanogramCell cell : planogram.getPlanogramCellList()) {
				planogramCellMap.put(cell.getPlanogramCellId(), cell);
			}
			// The list is rebuilt from the audit's products unless it is an empty list, so search
			// results give way to the audit's products on the next redraw. Each product id appears
			// once, and the image id is kept as text in the image URL field for
			// updateSelectedProductList to parse back.
			if(productList==null || productList.size()>0) {
				Set<Long> productSet = new HashSet<Long>();
				productList = new ArrayList<ParcelableProduct>();
				// assemble a product list based on what was found in the planogram audit
				for(ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
					if(cell.getProductId()>0 && !productSet.contains(cell.getProductId())) {
						ParcelableProduct p = new ParcelableProduct();
						productSet.add(cell.getProductId());
						p.setProductId(cell.getProductId());
						p.setName(cell.getProductName());
						p.setImageUrl(cell.getProductImageId()+"");
						productList.add(p);
					}
				}
			}
		for(ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {

			// Absorbed MERGE_CELL cells and cells without positive spans get no view; the anchor's
			// span covers their place.
			if(cell.getPlanogramCellTypeId()
				== PlanogramCellType.MERGE_CELL.getId()
				|| cell.getRowSpan()<=0 || cell.getColSpan()<=0) {

				continue;
			}
			Log.e("MobiDebug", "Grid layout row "+cell.getRowId() + " column "+cell.getColumnId() + " cellType "+cell.getPlanogramCellTypeId());

			// Audit rows and columns are 1-based and GridLayout specs are 0-based, so row 1,
			// column 1 goes to grid position (0, 0). Cells beyond the planogram's nRows or
			// nColumns are skipped.
			final int rowPos = cell.getRowId()-1;
			final int rowSpan = cell.getRowSpan()>0?cell.getRowSpan():1;
			final int colPos = cell.getColumnId()-1;
			final int colSpan = cell.getColSpan()>0?cell.getColSpan():1;
			if(cell.getRowId()>planogram.getnRows() || cell.getColumnId()>planogram.getnColumns()) {
				continue;
			}
			final GridLayout.Spec rowSpec = GridLayout.spec(rowPos, rowSpan);
            final GridLayout.Spec colSpec = GridLayout.spec(colPos, colSpan);
            final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, colSpec);

            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
    		layout.setBackground(this.getResources().getDrawable(R.drawable.gray_border));
    		layout.setPadding(1, 1, 1, 1);
    		
            ImageView iv = new ImageView(this);
            // The image covers the whole span, so a cell with colSpan 3 and rowSpan 2 is three
            // cell widths wide and two cell heights tall.
            iv.setLayoutParams(new LinearLayout.LayoutParams((colSpan)*cellWidth, (rowSpan)*cellHeight));
            iv.setPadding(1, 1, 1, 1);
            // Empty cells and cells without an image id show the placeholder. Other cells pass the
            // image id, session token, files directory path and placeholder to
            // fetchDrawableOnThread.
            if(cell.getPlanogramCellTypeId() == PlanogramCellType.EMPTY_CELL.getId()) {
            	iv.setImageDrawable(this.getResources().getDrawable(R.drawable.image_missing_pl));
        	} else if(cell.getProductImageId()>0) {
        		if(!imageViewMap.containsKey(cell.getProductImageId())) {
        			String tokenId = a.getTokenId();
        			String cacheFilenamePath = this.getFilesDir().getAbsolutePath();
        			drawableManager.fetchDrawableOnThread(cell.getProductImageId()+"", tokenId, cacheFilenamePath, iv, 
        					this.getResources().getDrawable(R.drawable.image_missing_pl), this);
        	} else {
        			List<ImageView> imageViewList = imageViewMap.get(cell.getProductImageId());
        			if(imageViewList!=null) {
        				imageViewList.add(iv);
        			}
        	}	
        	} else {
            	iv.setImageDrawable(this.getResources().getDrawable(R.drawable.image_missing_pl));
        	}
            final long planogramCellId = cell.getPlanogramCellId();
            // Selection shows as a grey tint, restored from selectedCellSet on each redraw; a tap
            // toggles both the set and the tint without a redraw.
            if(selectedCellSet.contains(planogramCellId)) {
            	iv.setColorFilter(getResources().getColor(R.color.grey));
            }
            else {
            	iv.setColorFilter(null);
            }
            iv.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
            		if(selectedCellSet.contains(planogramCellId)) {
            			selectedCellSet.remove(planogramCellId);
            			((ImageView)v).setColorFilter(null);
            		}
            		else {
            			selectedCellSet.add(planogramCellId);
            			((ImageView)v).setColorFilter(getResources().getColor(R.color.grey));
            		}
            	}
            });
            
            // draw a red x over the incorrectly placed product
            int borderDrawableId = 0;
            // At zoom 8 and above the small red x marks a cell, at 7 the second x drawable, and
            // below 7 the background turns red instead. A cell is marked when its spans differ
            // from its planogram cell's, or when it holds a product with positive spans that
            // differs from the planogram's product. Marking removes the grey tint, though the cell
            // stays selected.
            if(zoomLevel>=8) {
            	borderDrawableId = R.drawable.red_x_small;
            }
            else if(zoomLevel>=7) {
            	borderDrawableId = R.drawable.red_x_small_2;
            }
            if(borderDrawableId>0) {
	            if(planogramCellId>0 && planogramCellMap.containsKey(planogramCellId)) {
	            	ParcelablePlanogramCell plCell = planogramCellMap.get(planogramCellId);
	            	if(plCell!=null) {
	            		if(plCell.getColSpan()!=cell.getColSpan() || plCell.getRowSpan()!=cell.getRowSpan()) {
	            			layout.setBackgroundDrawable(getResources().getDrawable(borderDrawableId));
	            			iv.setColorFilter(null);
	            		} else if (!(cell.getProductId()<=0 || 
			    	    		cell.getColSpan()<=0 || cell.getRowSpan()<=0)) {
		                    	if(plCell.getProductId()!=cell.getProductId()) {
			    					layout.setBackgroundDrawable(getResources().getDrawable(borderDrawableId));
			    					iv.setColorFilter(null);
				    			}
	                  }
	            	}
	            }
            } else {
	            if(planogramCellId>0 && planogramCellMap.containsKey(planogramCellId)) {
	            	ParcelablePlanogramCell plCell = planogramCellMap.get(planogramCellId);
	            	if(plCell!=null) {
	            		if(plCell.getColSpan()!=cell.getColSpan() || plCell.getRowSpan()!=cell.getRowSpan()) {
	            			layout.setBackgroundColor(getResources().getColor(R.color.Red));
	            			iv.setColorFilter(null);
	            		} else if (!(cell.getProductId()<=0 || 
			    	    		cell.getColSpan()<=0 || cell.getRowSpan()<=0)) {
		                    	if(plCell.getProductId()!=cell.getProductId()) {
					    			layout.setBackgroundColor(getResources().getColor(R.color.Red));
	    		    				iv.setColorFilter(null);
				    			}
	                    }
	            	}
	            }
            }
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(iv);
    		gridLayout.addView(layout, layoutParams);
		}
		}
	}
	/**
	 * Fills the header strip with a 20 dp blank corner and one numbered label per column. Each
	 * label is columnWidth + 2 px wide, matching a cell image plus the 1 px padding on each side
	 * of its layout.
	 */
	public void updateColumnCountLayout(int columnWidth, int screenWidth) {
		if(planogram==null) {
			return;
		}
			columnCountLayout.removeAllViews();
			int nColumns = planogram.getnColumns();
			// add empty header cell
			TextView tv = new TextView(this);
			tv.setText("");
			tv.setLayoutParams(new LinearLayout.LayoutParams(this.dpToPx(20), ViewGroup.LayoutParams.FILL_PARENT));
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(getResources().getColor(R.color.white));
			tv.setTextColor(getResources().getColor(R.color.black));
			columnCountLayout.addView(tv);
			

			for(int i=0; i<nColumns; i++) {
				TextView t = new TextView(this);
				int count = i+1;
				if(i<planogram.getnColumns()) {
					t.setText(count+"");
				} else {
					t.setText("");
				}
		        t.setLayoutParams(new LinearLayout.LayoutParams(columnWidth+2, ViewGroup.LayoutParams.FILL_PARENT));
		        t.setGravity(Gravity.CENTER);
		        t.setBackgroundColor(getResources().getColor(R.color.white));
		        t.setTextColor(getResources().getColor(R.color.black));
		        // Dense headers, with more than 30 columns below zoom 4, use 10 sp text.
		        if(nColumns>30 && this.zoomLevel<4) {
		        	t.setTextSize(10f);
		        } else {
		        	t.setTextSize(12f);
		        }
		        columnCountLayout.addView(t);
			}
	}

	/**
	 * Fills the side strip with one numbered label per planogram row, each cellHeight tall like
	 * the cell images.
	 */
	public void updateRowCountLayout(int cellHeight) {
		if(planogram==null) {
			return;
		}
		
		rowCountLayout.removeAllViews();
		
			for(int i=0; i<planogram.getnRows(); i++) {
				TextView t = new TextView(this);
				int count = i+1;
				t.setText(count+"");
		        t.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, cellHeight));
		        t.setGravity(Gravity.CENTER);
		        t.setBackgroundColor(getResources().getColor(R.color.white));
		        t.setTextColor(getResources().getColor(R.color.black));
		        rowCountLayout.addView(t);
			}
	}
	/**
	 * Sorts productList by name in place and inflates one row per product with alternating
	 * backgrounds; tapping a row assigns that product to the selected cells. Does nothing before
	 * the views are bound or without a list.
	 */
	public void updateProductList() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
		if(productList==null || productListLayout==null) {
			return;
		}
		Collections.sort(productList, new Comparator<ParcelableProduct>() {

			@Override
			public int compare(ParcelableProduct product1,
					ParcelableProduct product2) {
				if(product1==null ||  product2==null) {
					return 0;
				}
				// Names are compared directly, so every product in the list is expected to have a
				// name.
				return product1.getName().compareTo(product2.getName());
			}
			
		});
		productListLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int productCount = 0;
		for(final ParcelableProduct product : productList) {
			View view = inflater.inflate(R.layout.planogram_product_list_item, productListLayout, false);
			if(productCount % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.action_item_background));
			}
			else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			productCount++;
			ImageView img = (ImageView)view.findViewById(R.id.planogram_product_image);
	        TextView t = (TextView)view.findViewById(R.id.planogram_product_name);
	        t.setText(StringUtil.shortenString(product.getName() , 30));
	        // The image URL text is the key passed to fetchDrawableOnThread; an empty or missing
	        // value shows the placeholder.
	        if(product.getImageUrl()!=null && product.getImageUrl().length() > 0) {
    			img.setVisibility(View.VISIBLE);
    			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        		String tokenId = application.getTokenId();
        		String cacheFilenamePath = this.getFilesDir().getAbsolutePath();
        		drawableManager.fetchDrawableOnThread(product.getImageUrl(), tokenId, cacheFilenamePath, img, 
        				this.getResources().getDrawable(R.drawable.image_missing_pl), this);
        	}
	        else {
	        	img.setVisibility(View.VISIBLE);
				img.setImageDrawable(this.getResources().getDrawable(R.drawable.image_missing_pl));
    			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        }
	        view.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
	        		updateSelectedProductList(product);
	        	}
	        });
			productListLayout.addView(view);
		}

	}
	/**
	 * Writes the product onto each selected audit cell and makes it a product cell with the
	 * product's competitor flag. The image id is parsed from the image URL text with 0 as the
	 * default. Selected absorbed cells also take the product but keep zero spans, so they stay
	 * hidden.
	 */
	public void updateSelectedProductList(ParcelableProduct product) {
		if(planogramAudit!=null && selectedCellSet.size()>0) {
			for (ParcelablePlanogramAuditCell cell : planogramAudit.getPlanogramAuditCellList()) {
				if(!selectedCellSet.contains(cell.getPlanogramCellId())) {
					continue;
				}
				cell.setProductId(product.getProductId());
				cell.setProductName(product.getName());
				cell.setProductImageId(StringUtil.getLongValue(product.getImageUrl(), 0));
				cell.setPlanogramCellTypeId(PlanogramCellType.PRODUCT_CELL.getId());
				cell.setCompetitorProduct(product.isCompetitorProduct());
			}
			selectedCellSet.clear();
			updateFields();
		}
	}
	
	/**
	 * Allocates six menu slots and three footer slots but fills only the first menu slot here,
	 * with a refresh that redraws from the current data without refetching; the base class and
	 * addButtons are called afterwards.
	 */
	@Override
	public void createActionMenu() {
		
		actionMenuItems = new ActionMenuItem[6];
		footerItems = new FooterItem[3];
		
		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId("refresh", R.drawable.refresh),
						PrivateLabelConstantsBO.REFRESH.getName(),
						R.string.icon_text_refresh,
						new OnClickListener() {
							public void onClick(View v) {

								updateFields();

							}
						});

		super.createActionMenu();
		addButtons();
	}
	
	/**
	 * Sends an audit like savePlanogramAudit, but under the "audit" key and with
	 * setProcessError(false) on the task.
	 */
	public void addPlanogramAudit(ParcelablePlanogramAudit audit) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT);
		queryRequestDTO.addAttribute("audit", audit);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(queryRequestDTO);
	}
	
	/**
	 * Back closes the slide menu when it is open and otherwise finishes without setting a result
	 * here. Other keys go to the base class. The key counts as handled in every case.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(slidemenu!=null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				finish();
			}
			
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	/**
	 * Handles only scanner results with RESULT_OK: the trimmed SCAN_RESULT text becomes a product
	 * search, and a missing text shows a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == SCAN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if(contents!=null) {
					contents = contents.trim();
					searchProductList(contents, false);
				} else {
					Toast.makeText(this, getResources().getString(R.string.scan_no_result),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	/**
	 * Converts with the display density, subtracts 5 px and truncates; at density 2, 100 dp gives
	 * 195 px, and 0 dp gives -5.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) - 5);
	}

	/**
	 * Divides by xdpi over DENSITY_DEFAULT (160) and rounds; at an xdpi of 320, 200 px gives 100
	 * dp.
	 */
	public int pxToDp(int px) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	}

	@Override
	public void onDestroy() {
		// Cancelling the Timer ends its background thread before the activity is torn down.
		timer.cancel();
		super.onDestroy();
	}
	
	
}
