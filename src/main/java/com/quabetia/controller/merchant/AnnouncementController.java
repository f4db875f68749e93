/*
 * Exposes create, list, read, update and delete endpoints under /merchant/announcements for the
 * calling merchant's announcements. Each handler takes the caller's id only from the request
 * attribute "userId", never from the body or path. When that attribute is absent, the handler
 * returns ApiResponse.error, which carries code 500 and a login prompt, and the service is not
 * called. Otherwise the handler passes that id as the merchant id to AnnouncementService next to
 * the path id or body, and wraps the result in ApiResponse.success.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Announcement;
import com.quabetia.service.merchant.AnnouncementService;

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
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家公告管理控制器
 */
@RestController("merchantAnnouncementController")
@RequestMapping("/merchant/announcements")
public class AnnouncementController {

    @Autowired
    private AnnouncementService announcementService;

    @GetMapping
    public ApiResponse<List<Announcement>> getAnnouncements(HttpServletRequest request) {
        // The cast throws ClassCastException if the attribute holds something other than a Long,
        // and GlobalExceptionHandler turns that into a code 500 response.
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Announcement> announcements = announcementService.getAnnouncements(merchantId);
        return ApiResponse.success(announcements);
    }

    /**
     * The owner goes to the service as a separate argument taken from the request attribute, next
     * to the body exactly as the client sent it.
     */
    @PostMapping
    public ApiResponse<Announcement> createAnnouncement(@RequestBody Announcement announcement,
                                                       HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        Announcement created = announcementService.createAnnouncement(merchantId, announcement);
        return ApiResponse.success(created);
    }

    @GetMapping("/{id}")
    public ApiResponse<Announcement> getAnnouncement(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // A null result from the service still yields code 200 with null data, because success
        // does not check its argument.
        Announcement announcement = announcementService.getAnnouncement(id, merchantId);
        return ApiResponse.success(announcement);
    }

    @PutMapping("/{id}")
    public ApiResponse<Void> updateAnnouncement(@PathVariable Long id, @RequestBody Announcement announcement,
                                                HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The path id overwrites any id in the body, so the service receives the record named in
        // the URL; without it, a body with no id would reach the service with a null id.
        announcement.setId(id);
        announcementService.updateAnnouncement(announcement, merchantId);
        return ApiResponse.success(null);
    }

    @DeleteMapping("/{id}")
    public ApiResponse<Void> deleteAnnouncement(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // Both the record id and the caller's merchant id go to the service, so the service
        // receives the caller along with the record to delete.
        announcementService.deleteAnnouncement(id, merchantId);
        return ApiResponse.success(null);
    }
}
