/*
 * Keeps per-merchant stock quantities and a log of stock movements. Every id-based operation
 * starts with validateInventoryOwnership, which turns a missing row into a 404 and another
 * merchant's row into a 403. addInventory merges into an existing row with the same material name
 * or inserts a new one. stockIn and stockOut read the row again inside a transaction, change the
 * quantity and append an IN or OUT InventoryLog entry in that same transaction.
 */
package com.quabetia.service.merchant;

import com.quabetia.entity.Inventory;
import com.quabetia.entity.InventoryLog;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.InventoryLogMapper;
import com.quabetia.mapper.InventoryMapper;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 库存服务
 */
@Service
public class InventoryService {

    @Autowired
    private InventoryMapper inventoryMapper;

    @Autowired
    private InventoryLogMapper inventoryLogMapper;

    public List<Inventory> getInventory(Long merchantId) {
        return inventoryMapper.selectByMerchantId(merchantId);
    }

    public Inventory getInventoryById(Long inventoryId, Long merchantId) {
        return validateInventoryOwnership(inventoryId, merchantId);
    }

    /**
     * 验证库存归属权
     */
    public Inventory validateInventoryOwnership(Long inventoryId, Long merchantId) {
        // Returns the loaded row, so getInventoryById gets its result from the check itself
        // without a second query.
        Inventory inventory = inventoryMapper.selectById(inventoryId);
        if (inventory == null) {
            throw new BusinessException(404, "库存记录不存在");
        }
        if (!inventory.getMerchantId().equals(merchantId)) {
            throw new BusinessException(403, "无权操作此库存");
        }
        return inventory;
    }

    @Transactional
    public Inventory addInventory(Long merchantId, Inventory inventory) {
        // Rows are matched by merchant plus material name, so adding 5 of a material that already
        // has 10 gives one row of 15 instead of a second row. In that case the existing row is
        // returned, not the caller's object.
        Inventory existing = inventoryMapper.selectByMerchantAndMaterial(
            merchantId, inventory.getMaterialName());

        if (existing != null) {
            // Only the incoming quantity and a new lastInTime are applied; any other fields on the
            // incoming object are not copied onto the existing row.
            existing.setQuantity(existing.getQuantity().add(inventory.getQuantity()));
            existing.setLastInTime(LocalDateTime.now());
            inventoryMapper.update(existing);
            return existing;
        } else {
            inventory.setMerchantId(merchantId);
            inventory.setLastInTime(LocalDateTime.now());
            inventoryMapper.insert(inventory);
            return inventory;
        }
    }

    @Transactional
    public void stockIn(Long inventoryId, Long merchantId, BigDecimal quantity, String operator) {
        validateInventoryOwnership(inventoryId, merchantId);
        // The quantity change is based on this second read through selectByIdForUpdate, not on the
        // row from the ownership check. The null check covers the row disappearing between the two
        // reads.
        Inventory inventory = inventoryMapper.selectByIdForUpdate(inventoryId);
        if (inventory == null) {
            throw new BusinessException(404, "库存记录不存在");
        }

        // BigDecimal addition keeps the larger scale, so 10.5 plus 2 gives 12.5.
        inventory.setQuantity(inventory.getQuantity().add(quantity));
        inventory.setLastInTime(LocalDateTime.now());
        inventoryMapper.update(inventory);

        // The log row is written in the same transaction as the quantity change, so a runtime
        // exception from this insert rolls the quantity back as well.
        InventoryLog log = new InventoryLog();
        log.setInventoryId(inventoryId);
        log.setOperationType("IN");
        log.setQuantity(quantity);
        log.setOperator(operator);
        inventoryLogMapper.insert(log);
    }

    @Transactional
    public void stockOut(Long inventoryId, Long merchantId, BigDecimal quantity, String operator) {
        validateInventoryOwnership(inventoryId, merchantId);
        Inventory inventory = inventoryMapper.selectByIdForUpdate(inventoryId);
        if (inventory == null) {
            throw new BusinessException(404, "库存记录不存在");
        }

        // compareTo ignores scale, and equal amounts pass. Taking 3 from 3.0 leaves 0.0, while
        // taking 3.5 from 3 throws a 400.
        if (inventory.getQuantity().compareTo(quantity) < 0) {
            throw new BusinessException(400, "库存不足");
        }

        inventory.setQuantity(inventory.getQuantity().subtract(quantity));
        // Only lastOutTime moves here; lastInTime keeps its earlier value.
        inventory.setLastOutTime(LocalDateTime.now());
        inventoryMapper.update(inventory);

        InventoryLog log = new InventoryLog();
        log.setInventoryId(inventoryId);
        log.setOperationType("OUT");
        log.setQuantity(quantity);
        log.setOperator(operator);
        inventoryLogMapper.insert(log);
    }

    /**
     * What counts as low stock is decided by the mapper query; this method only scopes it to the
     * merchant.
     */
    public List<Inventory> getLowStockAlerts(Long merchantId) {
        return inventoryMapper.selectLowStock(merchantId);
    }

    /**
     * Ownership is checked against the stored row for inventory.getId(), and the whole object is
     * then handed to the mapper. Unlike stockIn and stockOut, no InventoryLog entry is written.
     */
    public void updateInventory(Inventory inventory, Long merchantId) {
        validateInventoryOwnership(inventory.getId(), merchantId);
        inventoryMapper.update(inventory);
    }

    public void deleteInventory(Long inventoryId, Long merchantId) {
        validateInventoryOwnership(inventoryId, merchantId);
        inventoryMapper.delete(inventoryId);
    }
}
