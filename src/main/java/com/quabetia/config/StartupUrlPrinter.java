/*
 * Prints the application's known URLs to standard output once the application context reports it
 * is ready. It reads the handler methods from Spring MVC's request-mapping handler and prefixes
 * each path pattern with a localhost base URL built from server.port. Each pattern is sorted into
 * user pages, user APIs, merchant pages or merchant APIs by its /merchant prefix and .html suffix,
 * and API entries get their HTTP methods appended. A hand-written list of page URLs is then added.
 * printUrls writes each group that has entries as a numbered block between separator lines.
 */
package com.quabetia.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 启动时打印所有可用的URL
 */
@Component
@Order(1)
public class StartupUrlPrinter implements ApplicationListener<ApplicationReadyEvent> {

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        RequestMappingHandlerMapping mapping = event.getApplicationContext()
                .getBean(RequestMappingHandlerMapping.class);
        
        String baseUrl = "http://localhost:14001";
        
        // 获取端口号
        int port = event.getApplicationContext().getEnvironment()
                .getProperty("server.port", Integer.class, 14001);
        
        if (port != 14001) {
            baseUrl = "http://localhost:" + port;
        }
        
        // 用户端页面
        List<String> userPages = new ArrayList<>();
        // 用户端API
        List<String> userApis = new ArrayList<>();
        // 商家端页面
        List<String> merchantPages = new ArrayList<>();
        // 商家端API
        List<String> merchantApis = new ArrayList<>();
        
        // 遍历所有请求映射
        Map<RequestMappingInfo, HandlerMethod> handlerMethods = mapping.getHandlerMethods();
        
        for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMethods.entrySet()) {
            RequestMappingInfo mappingInfo = entry.getKey();
            HandlerMethod handlerMethod = entry.getValue();
            
            // Mappings without a string-pattern condition are skipped, so nothing is printed for
            // them.
            if (mappingInfo.getPatternsCondition() == null) {
                continue;
            }
            
            Set<String> patterns = mappingInfo.getPatternsCondition().getPatterns();
            if (patterns == null || patterns.isEmpty()) {
                continue;
            }
            
            for (String pattern : patterns) {
                String url = baseUrl + pattern;
                String controllerName = handlerMethod.getBeanType().getSimpleName();
                
                // 分类URL
                if (pattern.startsWith("/merchant")) {
                    if (pattern.endsWith(".html")) {
                        merchantPages.add(url);
                    } else {
                        merchantApis.add(url + " [" + getHttpMethods(mappingInfo) + "]");
                    }
                } else if (pattern.startsWith("/error") || pattern.startsWith("/static") 
                          || pattern.startsWith("/upload") || pattern.equals("/")) {
                    // Only this pattern is dropped, and the loop moves on to the handler's next
                    // pattern, so error, static, upload and root paths never reach the user lists.
                    continue;
                } else {
                    if (pattern.endsWith(".html")) {
                        userPages.add(url);
                    } else {
                        userApis.add(url + " [" + getHttpMethods(mappingInfo) + "]");
                    }
                }
            }
        }
        
        // 添加静态页面
        userPages.add(baseUrl + "/login.html");
        userPages.add(baseUrl + "/register.html");
        userPages.add(baseUrl + "/index.html");
        userPages.add(baseUrl + "/cart.html");
        userPages.add(baseUrl + "/orders.html");
        userPages.add(baseUrl + "/order-detail.html");
        userPages.add(baseUrl + "/product-detail.html");
        userPages.add(baseUrl + "/checkout.html");
        userPages.add(baseUrl + "/profile.html");
        
        merchantPages.add(baseUrl + "/merchant/login.html");
        merchantPages.add(baseUrl + "/merchant/dashboard.html");
        merchantPages.add(baseUrl + "/merchant/products.html");
        merchantPages.add(baseUrl + "/merchant/orders.html");
        
        // 打印结果
        printUrls("用户端页面", userPages, baseUrl);
        printUrls("用户端API", userApis, baseUrl);
        printUrls("商家端页面", merchantPages, baseUrl);
        printUrls("商家端API", merchantApis, baseUrl);
    }
    
    /**
     * 获取HTTP方法
     */
    private String getHttpMethods(RequestMappingInfo mappingInfo) {
        // A mapping with no methods condition is labelled GET.
        if (mappingInfo.getMethodsCondition() == null) {
            return "GET";
        }
        Set<String> methods = mappingInfo.getMethodsCondition().getMethods().stream()
                .map(m -> m.name()).collect(Collectors.toSet());
        // An empty method set is also labelled GET. Several methods are joined with commas in the
        // order the HashSet iterates them, so "GET,POST" may appear as "POST,GET".
        return methods.isEmpty() ? "GET" : String.join(",", methods);
    }
    
    /**
     * 打印URL列表
     */
    private void printUrls(String category, List<String> urls, String baseUrl) {
        // An empty group prints nothing at all, not even its header.
        if (urls.isEmpty()) {
            return;
        }
        
        // The same 80-character line of '=' goes above and below the header and after the list.
        String separator = createSeparator(80);
        System.out.println("\n" + separator);
        System.out.println("📋 " + category + " (" + urls.size() + " 个)");
        System.out.println(separator);
        
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            System.out.println(String.format("%3d. %s", i + 1, url));
        }
        
        System.out.println(separator);
    }
    
    /**
     * 创建分隔线
     */
    private String createSeparator(int length) {
        // The loop appends length copies of '='; a length of zero or less yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("=");
        }
        return sb.toString();
    }
}
