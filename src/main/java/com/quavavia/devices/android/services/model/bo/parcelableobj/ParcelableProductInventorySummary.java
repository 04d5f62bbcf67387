/*
 * Packs one product's stock figures for transfer through an Android Parcel and for conversion to
 * and from ProductInventorySummaryDTO. The figures are an overall total, four per-kind totals, and
 * four maps from an id to a quantity: user, warehouse, store and truck. The totals are kept
 * exactly as supplied and are never recomputed from the maps. writeToParcel writes the id, the
 * five totals, then each map as a count followed by key/value pairs; the private Parcel
 * constructor reads them back in that order, so the two must change in step. Each map stays null
 * until it receives at least one entry.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ProductInventorySummaryDTO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParcelableProductInventorySummary implements Parcelable {
	protected long productId;
	/**
	 * Maps an id to a quantity, and is null rather than empty whenever there were no entries, so
	 * readers must check for null first; the other three maps follow the same rule.
	 */
	private Map<Long, Double> userStockMap;
	private Map<Long, Double> warehouseStockMap;
	private Map<Long, Double> storeStockMap;
	private Map<Long, Double> truckStockMap;
	/**
	 * The totals default to 0 and are not derived from the maps; whatever the DTO or a setter
	 * supplies is what gets sent and returned.
	 */
	private double totalWarehouseStock = 0;
	private double totalUserStock = 0;
	private double totalStoreStock = 0;
	private double totalTruckStock = 0;
	private double totalStock = 0;

	public static final Parcelable.Creator<ParcelableProductInventorySummary> CREATOR = new Parcelable.Creator<ParcelableProductInventorySummary>() {
		public ParcelableProductInventorySummary createFromParcel(Parcel in) {
			return new ParcelableProductInventorySummary(in);
		}

		public ParcelableProductInventorySummary[] newArray(int size) {
			return new ParcelableProductInventorySummary[size];
		}
	};

	/**
	 * Mirrors writeToParcel: productId, then totalStock and the user, warehouse, store and truck
	 * totals, then the four maps in user, warehouse, store, truck order.
	 */
	private ParcelableProductInventorySummary(Parcel in) {

		productId = in.readLong();
		totalStock = in.readDouble();
		totalUserStock = in.readDouble();
		totalWarehouseStock = in.readDouble();
		totalStoreStock = in.readDouble();
		totalTruckStock = in.readDouble();

		// A count of 0 leaves the map null, so a map that was empty when written is null after the
		// trip.
		int userStockLength = in.readInt();
		if (userStockLength > 0) {
			userStockMap = new HashMap<Long, Double>();
			for (int i = 0; i < userStockLength; i++) {
				// For a user map {7=2.5} the stream holds int 1, long 7, double 2.5, and this loop
				// puts 7 -> 2.5 back. A key repeated in the stream would keep its last value.
				long userId = in.readLong();
				Double qty = in.readDouble();
				userStockMap.put(userId, qty);
			}
		}
		int warehouseStockLength = in.readInt();
		if (warehouseStockLength > 0) {
			warehouseStockMap = new HashMap<Long, Double>();
			for (int i = 0; i < warehouseStockLength; i++) {
				long warehouseId = in.readLong();
				Double qty = in.readDouble();
				warehouseStockMap.put(warehouseId, qty);
			}
		}

		int storeStockLength = in.readInt();
		if (storeStockLength > 0) {
			storeStockMap = new HashMap<Long, Double>();
			for (int i = 0; i < storeStockLength; i++) {
				long storeId = in.readLong();
				Double qty = in.readDouble();
				storeStockMap.put(storeId, qty);
			}
		}

		int truckStockLength = in.readInt();
		if (truckStockLength > 0) {
			truckStockMap = new HashMap<Long, Double>();
			for (int i = 0; i < truckStockLength; i++) {
				long truckId = in.readLong();
				Double qty = in.readDouble();
				truckStockMap.put(truckId, qty);
			}
		}

	}

	/**
	 * Copies the totals by value, then rebuilds each of the four maps entry by entry into new
	 * HashMaps, so later edits to the DTO's maps do not reach this object.
	 */
	public ParcelableProductInventorySummary(ProductInventorySummaryDTO productSummaryDTO) {
		this.productId = productSummaryDTO.getProductId();
		this.totalStock = productSummaryDTO.getTotalStock();
		this.totalWarehouseStock = productSummaryDTO.getTotalWarehouseStock();
		this.totalUserStock = productSummaryDTO.getTotalUserStock();
		this.totalStoreStock = productSummaryDTO.getTotalStoreStock();
		this.totalTruckStock = productSummaryDTO.getTotalTruckStock();
		if (productSummaryDTO.getUserStockMap() != null) {
			// The keys are taken into an array, each is cast back to Long, and its value is looked
			// up again in the DTO's map.
			Object[] keys = productSummaryDTO.getUserStockMap().keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Long key = (Long) keys[i];
				Double value = productSummaryDTO.getUserStockMap().get(key);
				// The map is created on the first key, so an empty DTO map leaves this field null,
				// the same result as the parcel path.
				if (userStockMap == null) {
					userStockMap = new HashMap<Long, Double>();
				}
				userStockMap.put(key, value);
			}
		}
		// Same key-by-key copy as the user map, applied to warehouse entries.
		if (productSummaryDTO.getWarehouseStockMap() != null) {
			Object[] keys = productSummaryDTO.getWarehouseStockMap().keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Long key = (Long) keys[i];
				Double value = productSummaryDTO.getWarehouseStockMap().get(key);
				if (warehouseStockMap == null) {
					warehouseStockMap = new HashMap<Long, Double>();
				}
				warehouseStockMap.put(key, value);
			}

		}

		// Same key-by-key copy, applied to store entries.
		if (productSummaryDTO.getStoreStockMap() != null) {
			Object[] keys = productSummaryDTO.getStoreStockMap().keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Long key = (Long) keys[i];
				Double value = productSummaryDTO.getStoreStockMap().get(key);
				if (storeStockMap == null) {
					storeStockMap = new HashMap<Long, Double>();
				}
				storeStockMap.put(key, value);
			}

		}

		// Same key-by-key copy, applied to truck entries.
		if (productSummaryDTO.getTruckStockMap() != null) {
			Object[] keys = productSummaryDTO.getTruckStockMap().keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				Long key = (Long) keys[i];
				Double value = productSummaryDTO.getTruckStockMap().get(key);
				if (truckStockMap == null) {
					truckStockMap = new HashMap<Long, Double>();
				}
				truckStockMap.put(key, value);
			}

		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format that the Parcel constructor reads back step for
		// step.
		dest.writeLong(productId);
		dest.writeDouble(totalStock);
		dest.writeDouble(totalUserStock);
		dest.writeDouble(totalWarehouseStock);
		dest.writeDouble(totalStoreStock);
		dest.writeDouble(totalTruckStock);

		// A null map is written as count 0. Otherwise each key is followed by its quantity, which
		// is unboxed for writeDouble.
		if (userStockMap != null) {
			dest.writeInt(userStockMap.size());
			Set<Long> keys = userStockMap.keySet();
			for (Long userId : keys) {
				dest.writeLong(userId);
				dest.writeDouble(userStockMap.get(userId));
			}
		} else {
			dest.writeInt(0);
		}

		// Same count-then-pairs layout for warehouse entries.
		if (warehouseStockMap != null) {
			dest.writeInt(warehouseStockMap.size());
			Set<Long> keys = warehouseStockMap.keySet();
			for (Long warehouseId : keys) {
				dest.writeLong(warehouseId);
				dest.writeDouble(warehouseStockMap.get(warehouseId));
			}
		} else {
			dest.writeInt(0);
		}

		// Same count-then-pairs layout for store entries.
		if (storeStockMap != null) {
			dest.writeInt(storeStockMap.size());
			Set<Long> keys = storeStockMap.keySet();
			for (Long storeId : keys) {
				dest.writeLong(storeId);
				dest.writeDouble(storeStockMap.get(storeId));
			}
		} else {
			dest.writeInt(0);
		}

		// Same count-then-pairs layout for truck entries, which is the last block in the stream.
		if (truckStockMap != null) {
			dest.writeInt(truckStockMap.size());
			Set<Long> keys = truckStockMap.keySet();
			for (Long truckId : keys) {
				dest.writeLong(truckId);
				dest.writeDouble(truckStockMap.get(truckId));
			}
		} else {
			dest.writeInt(0);
		}
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @return the userStockMap
	 */
	public Map<Long, Double> getUserStockMap() {
		// Returns the stored map itself, possibly null, so edits through it change this object.
		return userStockMap;
	}

	/**
	 * @param userStockMap
	 *            the userStockMap to set
	 */
	public void setUserStockMap(Map<Long, Double> userStockMap) {
		this.userStockMap = userStockMap;
	}

	/**
	 * @return the warehouseStockMap
	 */
	public Map<Long, Double> getWarehouseStockMap() {
		return warehouseStockMap;
	}

	/**
	 * @param warehouseStockMap
	 *            the warehouseStockMap to set
	 */
	public void setWarehouseStockMap(Map<Long, Double> warehouseStockMap) {
		this.warehouseStockMap = warehouseStockMap;
	}

	/**
	 * @return the storeStockMap
	 */
	public Map<Long, Double> getStoreStockMap() {
		return storeStockMap;
	}

	/**
	 * @param storeStockMap
	 *            the storeStockMap to set
	 */
	public void setStoreStockMap(Map<Long, Double> storeStockMap) {
		this.storeStockMap = storeStockMap;
	}

	/**
	 * @return the truckStockMap
	 */
	public Map<Long, Double> getTruckStockMap() {
		return truckStockMap;
	}

	/**
	 * @param truckStockMap
	 *            the truckStockMap to set
	 */
	public void setTruckStockMap(Map<Long, Double> truckStockMap) {
		this.truckStockMap = truckStockMap;
	}

	/**
	 * @return the totalWarehouseStock
	 */
	public double getTotalWarehouseStock() {
		return totalWarehouseStock;
	}

	/**
	 * @param totalWarehouseStock
	 *            the totalWarehouseStock to set
	 */
	public void setTotalWarehouseStock(double totalWarehouseStock) {
		this.totalWarehouseStock = totalWarehouseStock;
	}

	/**
	 * @return the totalUserStock
	 */
	public double getTotalUserStock() {
		return totalUserStock;
	}

	/**
	 * @param totalUserStock
	 *            the totalUserStock to set
	 */
	public void setTotalUserStock(double totalUserStock) {
		this.totalUserStock = totalUserStock;
	}

	/**
	 * @return the totalStoreStock
	 */
	public double getTotalStoreStock() {
		return totalStoreStock;
	}

	/**
	 * @param totalStoreStock
	 *            the totalStoreStock to set
	 */
	public void setTotalStoreStock(double totalStoreStock) {
		this.totalStoreStock = totalStoreStock;
	}

	/**
	 * @return the totalTruckStock
	 */
	public double getTotalTruckStock() {
		return totalTruckStock;
	}

	/**
	 * @param totalTruckStock
	 *            the totalTruckStock to set
	 */
	public void setTotalTruckStock(double totalTruckStock) {
		this.totalTruckStock = totalTruckStock;
	}

	/**
	 * @return the totalStock
	 */
	public double getTotalStock() {
		return totalStock;
	}

	/**
	 * @param totalStock
	 *            the totalStock to set
	 */
	public void setTotalStock(double totalStock) {
		this.totalStock = totalStock;
	}

	/**
	 * Copies the totals by value but passes this object's own map references to the DTO setters.
	 */
	public ProductInventorySummaryDTO convertToDTO() {
		ProductInventorySummaryDTO productSummaryDTO = new ProductInventorySummaryDTO();
		productSummaryDTO.setProductId(this.productId);
		productSummaryDTO.setTotalStock(this.totalStock);
		productSummaryDTO.setTotalUserStock(this.totalUserStock);
		productSummaryDTO.setTotalWarehouseStock(this.totalWarehouseStock);
		productSummaryDTO.setTotalStoreStock(this.totalStoreStock);
		productSummaryDTO.setTotalTruckStock(this.totalTruckStock);
		productSummaryDTO.setUserStockMap(this.userStockMap);
		productSummaryDTO.setWarehouseStockMap(this.warehouseStockMap);
		productSummaryDTO.setStoreStockMap(this.storeStockMap);
		productSummaryDTO.setTruckStockMap(this.truckStockMap);
		return productSummaryDTO;
	}
}
