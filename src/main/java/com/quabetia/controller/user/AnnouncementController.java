/*
 * Serves the user-side GET /announcements endpoint by asking the merchant announcement service for
 * published announcements and wrapping the list in a success response, with no login check.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Announcement;
import com.quabetia.service.merchant.AnnouncementService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 公告控制器（用户端）
 */
@RestController("userAnnouncementController")
@RequestMapping("/announcements")
public class AnnouncementController {

    @Autowired
    private AnnouncementService announcementService;

    /**
     * 获取已发布的公告
     * GET /announcements
     */
    @GetMapping
    public ApiResponse<List<Announcement>> getAnnouncements() {
        // Which announcements count as published is decided inside the service; the list is
        // returned unchanged.
        List<Announcement> announcements = announcementService.getPublishedAnnouncements();
        return ApiResponse.success(announcements);
    }
}
