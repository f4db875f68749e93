package com.quabetia.mapper;

import com.quabetia.entity.Announcement;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 公告Mapper接口
 */
@Mapper
public interface AnnouncementMapper {
    
    /**
     * 插入新公告
     * 功能：创建新的公告
     * @param announcement 公告对象
     * @return 影响的行数
     */
    int insert(Announcement announcement);
    
    /**
     * 根据商家ID查询公告列表
     * 功能：查询某个商家的所有公告
     * @param merchantId 商家ID
     * @return 公告列表
     */
    List<Announcement> selectByMerchantId(Long merchantId);
    
    /**
     * 查询所有已发布的公告
     * 功能：查询所有状态为已发布的公告
     * @return 公告列表
     */
    List<Announcement> selectPublished();
    
    /**
     * 根据ID查询公告
     * 功能：根据公告ID查询公告信息
     * @param id 公告ID
     * @return 公告对象
     */
    Announcement selectById(Long id);
    
    /**
     * 更新公告信息
     * 功能：更新公告的标题、内容、状态等信息
     * @param announcement 公告对象
     * @return 影响的行数
     */
    int update(Announcement announcement);
    
    /**
     * 删除公告
     * 功能：根据公告ID删除公告
     * @param id 公告ID
     * @return 影响的行数
     */
    int delete(Long id);
}
