/*
 * Manages a merchant's products and three kinds of child rows attached to them: specs, toppings
 * and customs. Write operations call validateProductOwnership, which raises 404 for a missing
 * product and 403 for a product owned by another merchant. For child rows, the private helpers
 * first load the child by id and raise 404 if it is missing, then check the product it points to.
 * getProduct bundles the product and all three child lists into one map.
 */
package com.quabetia.service.merchant;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.Product;
import com.quabetia.entity.ProductCustom;
import com.quabetia.entity.ProductSpec;
import com.quabetia.entity.ProductTopping;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.ProductCustomMapper;
import com.quabetia.mapper.ProductMapper;
import com.quabetia.mapper.ProductSpecMapper;
import com.quabetia.mapper.ProductToppingMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商品管理服务
 */
@Service
public class ProductManageService {

    @Autowired
    private ProductMapper productMapper;

    @Autowired
    private ProductSpecMapper productSpecMapper;

    @Autowired
    private ProductToppingMapper productToppingMapper;

    @Autowired
    private ProductCustomMapper productCustomMapper;

    /**
     * 分页查询商品
     */
    public PageResponse<Product> getProducts(Long merchantId, Integer pageNum, Integer pageSize) {
        // The same PageHelper rule applies here: startPage must be followed directly by the
        // product query. The mapper's second argument is given as null.
        PageHelper.startPage(pageNum, pageSize);
        List<Product> products = productMapper.selectByMerchantId(merchantId, null);
        PageInfo<Product> pageInfo = new PageInfo<>(products);
        return PageResponse.of(products, pageInfo.getTotal(), pageNum, pageSize);
    }

    /**
     * 获取商品详情（包含规格、浇头、配料）
     */
    public Map<String, Object> getProduct(Long productId, Long merchantId) {
        // The product is loaded here and again inside validateProductOwnership. The map uses the
        // row from this first read.
        Product product = productMapper.selectById(productId);
        if (product == null) {
            throw new BusinessException(404, "商品不存在");
        }

        validateProductOwnership(productId, merchantId);

        // The map holds the product and each child list under its own key, so one response carries
        // everything. The child rows are selected by this product's id after its ownership check.
        Map<String, Object> result = new HashMap<>();
        result.put("product", product);
        result.put("specs", productSpecMapper.selectByProductId(productId));
        result.put("toppings", productToppingMapper.selectByProductId(productId));
        result.put("customs", productCustomMapper.selectByProductId(productId));

        return result;
    }

    /**
     * 验证商品归属权
     */
    public void validateProductOwnership(Long productId, Long merchantId) {
        Product product = productMapper.selectById(productId);
        if (product == null) {
            throw new BusinessException(404, "商品不存在");
        }
        if (!product.getMerchantId().equals(merchantId)) {
            throw new BusinessException(403, "无权操作此商品");
        }
    }

    /**
     * 新增商品
     */
    @Transactional
    public Product createProduct(Long merchantId, Product product) {
        product.setMerchantId(merchantId);
        // New products always start at status 1; offlineProduct and onlineProduct later switch
        // them between 0 and 1.
        product.setStatus(1);
        productMapper.insert(product);
        return product;
    }

    /**
     * 修改商品
     */
    public Product updateProduct(Long productId, Long merchantId, Product product) {
        validateProductOwnership(productId, merchantId);
        // The id from the argument overrides any id in the body, so the update hits the product
        // whose ownership was just checked.
        product.setId(productId);
        productMapper.update(product);
        // The row is read back so the returned object shows the stored state, not only the fields
        // that were sent.
        return productMapper.selectById(productId);
    }

    /**
     * 下架商品
     */
    public void offlineProduct(Long productId, Long merchantId) {
        validateProductOwnership(productId, merchantId);
        // Writes status 0; onlineProduct writes 1. Both need the ownership check first.
        productMapper.updateStatus(productId, 0);
    }

    /**
     * 上架商品
     */
    public void onlineProduct(Long productId, Long merchantId) {
        validateProductOwnership(productId, merchantId);
        productMapper.updateStatus(productId, 1);
    }

    // ==================== 规格管理 ====================
    public List<ProductSpec> getSpecs(Long productId) {
        // Takes no merchant id, so the list is returned for whatever product id is given;
        // getToppings and getCustoms work the same way.
        return productSpecMapper.selectByProductId(productId);
    }

    public ProductSpec addSpec(Long productId, Long merchantId, ProductSpec spec) {
        validateProductOwnership(productId, merchantId);
        // The product id from the argument replaces whatever the spec carries, tying the spec to
        // the product just checked.
        spec.setProductId(productId);
        productSpecMapper.insert(spec);
        return spec;
    }

    public void updateSpec(ProductSpec spec, Long merchantId) {
        // Ownership is judged from the spec's stored product, found by the spec id, not from a
        // productId in the incoming object.
        validateSpecOwnership(spec.getId(), merchantId);
        productSpecMapper.update(spec);
    }

    public void deleteSpec(Long specId, Long merchantId) {
        validateSpecOwnership(specId, merchantId);
        productSpecMapper.delete(specId);
    }

    /**
     * Checks in two steps. The spec must exist, or a 404 is raised. Its product must then pass
     * validateProductOwnership, giving 404 if that product is gone and 403 if it belongs to
     * someone else.
     */
    private void validateSpecOwnership(Long specId, Long merchantId) {
        ProductSpec spec = productSpecMapper.selectById(specId);
        if (spec == null) {
            throw new BusinessException(404, "规格不存在");
        }
        validateProductOwnership(spec.getProductId(), merchantId);
    }

    // ==================== 浇头管理 ====================
    public List<ProductTopping> getToppings(Long productId) {
        return productToppingMapper.selectByProductId(productId);
    }

    public ProductTopping addTopping(Long productId, Long merchantId, ProductTopping topping) {
        validateProductOwnership(productId, merchantId);
        // As with specs, the checked product id is written onto the topping before the insert.
        topping.setProductId(productId);
        productToppingMapper.insert(topping);
        return topping;
    }

    public void updateTopping(ProductTopping topping, Long merchantId) {
        // Ownership comes from the stored topping's product, found by the topping id.
        validateToppingOwnership(topping.getId(), merchantId);
        productToppingMapper.update(topping);
    }

    public void deleteTopping(Long toppingId, Long merchantId) {
        validateToppingOwnership(toppingId, merchantId);
        productToppingMapper.delete(toppingId);
    }

    /**
     * Follows the same two-step check as validateSpecOwnership, on the topping table.
     */
    private void validateToppingOwnership(Long toppingId, Long merchantId) {
        ProductTopping topping = productToppingMapper.selectById(toppingId);
        if (topping == null) {
            throw new BusinessException(404, "加料不存在");
        }
        validateProductOwnership(topping.getProductId(), merchantId);
    }

    // ==================== 配料管理 ====================
    public List<ProductCustom> getCustoms(Long productId) {
        return productCustomMapper.selectByProductId(productId);
    }

    public ProductCustom addCustom(Long productId, Long merchantId, ProductCustom custom) {
        validateProductOwnership(productId, merchantId);
        // The checked product id is written onto the custom before the insert.
        custom.setProductId(productId);
        productCustomMapper.insert(custom);
        return custom;
    }

    public void updateCustom(ProductCustom custom, Long merchantId) {
        validateCustomOwnership(custom.getId(), merchantId);
        productCustomMapper.update(custom);
    }

    public void deleteCustom(Long customId, Long merchantId) {
        validateCustomOwnership(customId, merchantId);
        productCustomMapper.delete(customId);
    }

    private void validateCustomOwnership(Long customId, Long merchantId) {
        // Follows the same two-step check as validateSpecOwnership, on the custom table.
        ProductCustom custom = productCustomMapper.selectById(customId);
        if (custom == null) {
            throw new BusinessException(404, "选项不存在");
        }
        validateProductOwnership(custom.getProductId(), merchantId);
    }
}
