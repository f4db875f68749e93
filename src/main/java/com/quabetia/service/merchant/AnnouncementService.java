/*
 * Stores and reads a merchant's announcements through AnnouncementMapper, stamping new ones with
 * the merchant id and status 1. Update and delete first call getAnnouncement, which throws a 403
 * BusinessException when the stored row belongs to another merchant, so the mapper write runs only
 * after that check passes.
 */
package com.quabetia.service.merchant;

import com.quabetia.entity.Announcement;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.AnnouncementMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公告服务
 */
@Service
public class AnnouncementService {

    @Autowired
    private AnnouncementMapper announcementMapper;

    /**
     * Overwrites any merchantId and status carried by the incoming object, so the new row is
     * always tied to the calling merchant and starts at status 1.
     */
    public Announcement createAnnouncement(Long merchantId, Announcement announcement) {
        announcement.setMerchantId(merchantId);
        announcement.setStatus(1);
        announcementMapper.insert(announcement);
        return announcement;
    }

    public List<Announcement> getAnnouncements(Long merchantId) {
        return announcementMapper.selectByMerchantId(merchantId);
    }

    public Announcement getAnnouncement(Long id, Long merchantId) {
        Announcement announcement = announcementMapper.selectById(id);
        // A missing id gives null rather than an exception; only a row owned by a different
        // merchant is rejected.
        if (announcement != null && !announcement.getMerchantId().equals(merchantId)) {
            throw new BusinessException(403, "无权操作此公告");
        }
        return announcement;
    }

    public void updateAnnouncement(Announcement announcement, Long merchantId) {
        getAnnouncement(announcement.getId(), merchantId);
        announcementMapper.update(announcement);
    }

    public void deleteAnnouncement(Long id, Long merchantId) {
        getAnnouncement(id, merchantId);
        announcementMapper.delete(id);
    }

    /**
     * Takes no merchant id, so the result is not filtered per merchant here.
     */
    public List<Announcement> getPublishedAnnouncements() {
        return announcementMapper.selectPublished();
    }
}
