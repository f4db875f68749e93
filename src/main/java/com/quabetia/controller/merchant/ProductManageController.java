/*
 * Exposes the merchant REST endpoints under /merchant/products for listing, viewing, creating and
 * updating products and for switching them online or offline, plus list, add, change and remove
 * routes for each product's specs, toppings and free-form options. Each handler is a thin
 * pass-through to ProductManageService that wraps the service result in ApiResponse. Most handlers
 * first read the caller's id from the request attribute userId and stop with a login error when it
 * is missing. Create and update take multipart form fields rather than JSON so an image file can
 * travel with them, and the image is stored through FileUploadUtil before the service is called.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.Product;
import com.quabetia.entity.ProductCustom;
import com.quabetia.entity.ProductSpec;
import com.quabetia.entity.ProductTopping;
import com.quabetia.service.merchant.ProductManageService;
import com.quabetia.util.FileUploadUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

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
import org.springframework.web.multipart.MultipartFile;

/**
 * 商家商品管理控制器
 */
@RestController
@RequestMapping("/merchant/products")
public class ProductManageController {
    
    @Autowired
    private ProductManageService productManageService;
    
    /**
     * Stores uploaded product images; only create and update use it, keeping the returned path on
     * the Product they build.
     */
    @Autowired
    private FileUploadUtil fileUploadUtil;
    
    /**
     * Paging defaults to page 1 with 10 rows; both values go to the service unchanged, so any
     * range checks live there.
     */
    @GetMapping
    public ApiResponse<PageResponse<Product>> getProducts(
            @RequestParam(defaultValue = "1") Integer pageNum,
            @RequestParam(defaultValue = "10") Integer pageSize,
            HttpServletRequest request) {
        // userId is a request attribute, not a parameter, so it must be placed on the request
        // earlier in handling; it is cast to Long, and a value of another type would raise
        // ClassCastException here.
        Long merchantId = (Long) request.getAttribute("userId");
        // A missing id ends the call with an error response asking the user to log in, before any
        // service work; the same guard repeats in every handler that needs the merchant.
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        PageResponse<Product> response = productManageService.getProducts(merchantId, pageNum, pageSize);
        return ApiResponse.success(response);
    }
    
    @GetMapping("/{id}")
    public ApiResponse<Map<String, Object>> getProduct(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The result is a loose map rather than a Product, so its keys are whatever the service
        // puts in.
        Map<String, Object> product = productManageService.getProduct(id, merchantId);
        return ApiResponse.success(product);
    }
    
    /**
     * Takes form fields, not a JSON body, so the optional image can arrive in the same multipart
     * request; Spring requires name and basePrice, while category, description and image may be
     * absent.
     */
    @PostMapping
    public ApiResponse<Product> createProduct(
            @RequestParam String name,
            @RequestParam(required = false) String category,
            @RequestParam(required = false) String description,
            @RequestParam String basePrice,
            @RequestParam(required = false) MultipartFile image,
            HttpServletRequest httpRequest) {
        Long merchantId = (Long) httpRequest.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        
        // A fresh Product holds only the form values; the merchant id is passed to the service
        // separately rather than set on it here.
        Product product = new Product();
        product.setName(name);
        product.setCategory(category);
        product.setDescription(description);
        // basePrice is required but may still arrive empty, in which case no price is set; "12.50"
        // becomes BigDecimal 12.50 with its scale kept, while non-numeric text makes the
        // constructor throw NumberFormatException out of this method.
        if (basePrice != null && !basePrice.isEmpty()) {
            product.setBasePrice(new BigDecimal(basePrice));
        }
        
        // 处理图片上传
        if (image != null && !image.isEmpty()) {
            // The upload runs before the service call, so a failed upload returns an error
            // carrying the exception message and no product is created.
            try {
                String imagePath = fileUploadUtil.uploadProductImage(image);
                product.setImage(imagePath);
            } catch (Exception e) {
                return ApiResponse.error("图片上传失败: " + e.getMessage());
            }
        }
        
        Product created = productManageService.createProduct(merchantId, product);
        return ApiResponse.success(created);
    }
    
    /**
     * Same form handling as createProduct, but the service receives the path id together with the
     * merchant id.
     */
    @PutMapping("/{id}")
    public ApiResponse<Product> updateProduct(
            @PathVariable Long id,
            @RequestParam String name,
            @RequestParam(required = false) String category,
            @RequestParam(required = false) String description,
            @RequestParam String basePrice,
            @RequestParam(required = false) MultipartFile image,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        
        // A new Product built from the form, not a loaded one; fields absent from the form,
        // including image when no file is sent, stay unset, and how unset fields are treated is
        // decided in the service.
        Product product = new Product();
        product.setName(name);
        product.setCategory(category);
        product.setDescription(description);
        if (basePrice != null && !basePrice.isEmpty()) {
            product.setBasePrice(new BigDecimal(basePrice));
        }
        
        // 处理图片上传（如果有新图片）
        if (image != null && !image.isEmpty()) {
            // Only a non-empty new file replaces the image path; an upload failure returns before
            // the service call, so nothing is updated.
            try {
                String imagePath = fileUploadUtil.uploadProductImage(image);
                product.setImage(imagePath);
            } catch (Exception e) {
                return ApiResponse.error("图片上传失败: " + e.getMessage());
            }
        }
        
        Product updated = productManageService.updateProduct(id, merchantId, product);
        return ApiResponse.success(updated);
    }
    
    /**
     * Offline and online are separate bodiless PUT routes; each passes the product id and merchant
     * id to the service and answers success with null data.
     */
    @PutMapping("/{id}/offline")
    public ApiResponse<Void> offlineProduct(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        productManageService.offlineProduct(id, merchantId);
        return ApiResponse.success(null);
    }
    
    @PutMapping("/{id}/online")
    public ApiResponse<Void> onlineProduct(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        productManageService.onlineProduct(id, merchantId);
        return ApiResponse.success(null);
    }
    
    // 规格管理
    @GetMapping("/{id}/specs")
    public ApiResponse<List<ProductSpec>> getSpecs(@PathVariable Long id) {
        // Takes only the product id from the path and returns the service's spec list as it comes.
        List<ProductSpec> specs = productManageService.getSpecs(id);
        return ApiResponse.success(specs);
    }
    
    @PostMapping("/{id}/specs")
    public ApiResponse<ProductSpec> addSpec(@PathVariable Long id, @RequestBody ProductSpec spec,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The new spec is tied to the product in the path, with the merchant id passed alongside.
        ProductSpec added = productManageService.addSpec(id, merchantId, spec);
        return ApiResponse.success(added);
    }
    
    /**
     * Spec updates and deletes are addressed by spec id under /specs, not under a product path.
     */
    @PutMapping("/specs/{specId}")
    public ApiResponse<Void> updateSpec(@PathVariable Long specId, @RequestBody ProductSpec spec,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The path id overwrites any id in the JSON body, so the row changed is always the one
        // named in the URL.
        spec.setId(specId);
        productManageService.updateSpec(spec, merchantId);
        return ApiResponse.success(null);
    }
    
    @DeleteMapping("/specs/{specId}")
    public ApiResponse<Void> deleteSpec(@PathVariable Long specId, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // No body; only the spec id and merchant id reach the service.
        productManageService.deleteSpec(specId, merchantId);
        return ApiResponse.success(null);
    }
    
    // 加料管理
    @GetMapping("/{id}/toppings")
    public ApiResponse<List<ProductTopping>> getToppings(@PathVariable Long id) {
        // Like specs, toppings are listed by product id alone.
        List<ProductTopping> toppings = productManageService.getToppings(id);
        return ApiResponse.success(toppings);
    }
    
    @PostMapping("/{id}/toppings")
    public ApiResponse<ProductTopping> addTopping(@PathVariable Long id, @RequestBody ProductTopping topping,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        ProductTopping added = productManageService.addTopping(id, merchantId, topping);
        return ApiResponse.success(added);
    }
    
    @PutMapping("/toppings/{toppingId}")
    public ApiResponse<Void> updateTopping(@PathVariable Long toppingId, @RequestBody ProductTopping topping,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The path id replaces any id sent in the body, as for specs.
        topping.setId(toppingId);
        productManageService.updateTopping(topping, merchantId);
        return ApiResponse.success(null);
    }
    
    @DeleteMapping("/toppings/{toppingId}")
    public ApiResponse<Void> deleteTopping(@PathVariable Long toppingId, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        productManageService.deleteTopping(toppingId, merchantId);
        return ApiResponse.success(null);
    }
    
    // 自由选项管理
    @GetMapping("/{id}/customs")
    public ApiResponse<List<ProductCustom>> getCustoms(@PathVariable Long id) {
        // Free-form options are listed by product id alone.
        List<ProductCustom> customs = productManageService.getCustoms(id);
        return ApiResponse.success(customs);
    }
    
    @PostMapping("/{id}/customs")
    public ApiResponse<ProductCustom> addCustom(@PathVariable Long id, @RequestBody ProductCustom custom,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        ProductCustom added = productManageService.addCustom(id, merchantId, custom);
        return ApiResponse.success(added);
    }
    
    @PutMapping("/customs/{customId}")
    public ApiResponse<Void> updateCustom(@PathVariable Long customId, @RequestBody ProductCustom custom,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The path id replaces any id sent in the body, as for specs and toppings.
        custom.setId(customId);
        productManageService.updateCustom(custom, merchantId);
        return ApiResponse.success(null);
    }
    
    @DeleteMapping("/customs/{customId}")
    public ApiResponse<Void> deleteCustom(@PathVariable Long customId, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        productManageService.deleteCustom(customId, merchantId);
        return ApiResponse.success(null);
    }
}
