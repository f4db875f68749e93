/*
 * Serves the storefront's product reads: a paged list of listed products filtered by category, a
 * detail view assembled from several mappers, and a hot-product list. A detail request from a
 * signed-in user also records a view for the recommendation service.
 */
package com.quabetia.service.user;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.Product;
import com.quabetia.entity.ProductCustom;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.ProductCustomMapper;
import com.quabetia.mapper.ProductMapper;
import com.quabetia.mapper.ProductSpecMapper;
import com.quabetia.mapper.ProductToppingMapper;
import com.quabetia.service.algorithm.CollaborativeFilteringService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * C端商品服务类
 * 处理商品列表、详情等查询操作，以及热门商品查询
 */
@Service
public class ProductService {

    @Autowired
    private ProductMapper productMapper;

    @Autowired
    private ProductSpecMapper productSpecMapper;

    @Autowired
    private ProductToppingMapper productToppingMapper;

    @Autowired
    private ProductCustomMapper productCustomMapper;

    @Autowired
    private CollaborativeFilteringService cfService;

    /**
     * 获取商品列表（分页）
     * 支持按分类筛选，只返回上架商品
     */
    public PageResponse<Product> getProducts(String category, Integer pageNum, Integer pageSize) {
        // PageHelper pages the next query run on this thread, so startPage must come directly
        // before selectAll.
        PageHelper.startPage(pageNum, pageSize);
        List<Product> products = productMapper.selectAll(category, 1); // 只查询上架商品

        // PageInfo reads the total row count from the paged list so the response can report it
        // next to the current page.
        PageInfo<Product> pageInfo = new PageInfo<>(products);
        return PageResponse.of(products, pageInfo.getTotal(), pageNum, pageSize);
    }

    /**
     * 获取商品详情
     * 包含规格、加料、定制选项等完整信息
     * 如果用户已登录，记录浏览行为
     */
    public Map<String, Object> getProductDetail(Long productId, Long userId) {
        Product product = productMapper.selectById(productId);
        // An unlisted product (status 0) is reported as not found, the same as a missing one.
        if (product == null || product.getStatus() == 0) {
            throw new BusinessException(404, "商品不存在或已下架");
        }

        // 记录浏览行为（如果用户已登录）
        if (userId != null) {
            // The view is recorded before the detail is built and without a catch, so a failure
            // here fails the whole request.
            cfService.recordView(userId, productId);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("product", product);
        result.put("specs", productSpecMapper.selectByProductId(productId));
        result.put("toppings", productToppingMapper.selectByProductId(productId));

        // 查询定制选项（分类返回）
        List<ProductCustom> customs = productCustomMapper.selectByProductId(productId);
        Map<String, List<ProductCustom>> customMap = new HashMap<>();
        for (ProductCustom custom : customs) {
            // Groups options by type: three options of types A, A and B give a map with two keys,
            // A holding two entries and B holding one.
            customMap.computeIfAbsent(custom.getOptionType(), k -> new ArrayList<>()).add(custom);
        }
        result.put("customs", customMap);

        return result;
    }

    /**
     * 获取热门商品
     */
    public List<Product> getHotProducts(int limit) {
        return productMapper.selectHotProducts(limit);
    }
}
