/*
 * Serves a merchant's inventory records over REST under /merchant/inventory: listing, fetching by
 * id, adding, updating and deleting records, recording stock in and stock out, and listing
 * low-stock alerts. Each handler reads the merchant id from the userId request attribute and
 * returns a login error when it is missing. Otherwise it passes that id, together with the path,
 * parameter or body data, to InventoryService and wraps the result in ApiResponse.success. The
 * merchant id is handed to every service call, so any limiting of records to their owner is done
 * there.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Inventory;
import com.quabetia.service.merchant.InventoryService;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/merchant/inventory")
public class InventoryController {

    @Autowired
    private InventoryService inventoryService;

    @GetMapping
    public ApiResponse<List<Inventory>> getInventory(HttpServletRequest request) {
        // The id comes from a request attribute rather than from anything the client sends. It
        // must be placed on the request before this handler runs and must be a Long, or the cast
        // fails.
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Inventory> inventory = inventoryService.getInventory(merchantId);
        return ApiResponse.success(inventory);
    }

    @GetMapping("/{id}")
    public ApiResponse<Inventory> getInventoryById(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // Both the record id from the path and the caller's merchant id go to the service, which
        // decides what is returned for an id the merchant does not hold.
        Inventory inventory = inventoryService.getInventoryById(id, merchantId);
        return ApiResponse.success(inventory);
    }

    @PostMapping
    public ApiResponse<Inventory> addInventory(@RequestBody Inventory inventory, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The response carries the object the service returns rather than the request body, so any
        // values the service fills in are visible to the client.
        Inventory added = inventoryService.addInventory(merchantId, inventory);
        return ApiResponse.success(added);
    }

    /**
     * quantity and operator are bound from query or form parameters, not a JSON body; for example,
     * ?quantity=2.5&operator=... gives BigDecimal 2.5. A missing parameter or a non-numeric
     * quantity makes Spring reject the request before this method runs.
     */
    @PostMapping("/{id}/in")
    public ApiResponse<Void> stockIn(@PathVariable Long id,
                                     @RequestParam BigDecimal quantity,
                                     @RequestParam String operator,
                                     HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        inventoryService.stockIn(id, merchantId, quantity, operator);
        // success(null) sends a success response whose data is empty.
        return ApiResponse.success(null);
    }

    /**
     * Takes the same inputs as stockIn and sends the movement the other way through the service;
     * any check that stock is sufficient is left to InventoryService.stockOut.
     */
    @PostMapping("/{id}/out")
    public ApiResponse<Void> stockOut(@PathVariable Long id,
                                      @RequestParam BigDecimal quantity,
                                      @RequestParam String operator,
                                      HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        inventoryService.stockOut(id, merchantId, quantity, operator);
        return ApiResponse.success(null);
    }

    /**
     * The literal /alerts segment is matched ahead of the /{id} pattern, so GET
     * /merchant/inventory/alerts reaches this method rather than getInventoryById.
     */
    @GetMapping("/alerts")
    public ApiResponse<List<Inventory>> getLowStockAlerts(HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Inventory> alerts = inventoryService.getLowStockAlerts(merchantId);
        return ApiResponse.success(alerts);
    }

    @PutMapping("/{id}")
    public ApiResponse<Void> updateInventory(@PathVariable Long id, @RequestBody Inventory inventory,
                                             HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The path id overwrites any id in the body, so the URL decides which record is updated;
        // for example, PUT /merchant/inventory/7 with a body id of 9 updates record 7.
        inventory.setId(id);
        inventoryService.updateInventory(inventory, merchantId);
        return ApiResponse.success(null);
    }

    @DeleteMapping("/{id}")
    public ApiResponse<Void> deleteInventory(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The merchant id is passed along with the record id so the service can tie the delete to
        // the caller.
        inventoryService.deleteInventory(id, merchantId);
        return ApiResponse.success(null);
    }
}
