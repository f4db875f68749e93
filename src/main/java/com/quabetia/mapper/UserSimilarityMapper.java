package com.quabetia.mapper;

import com.quabetia.entity.UserSimilarity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户相似度Mapper接口
 */
@Mapper
public interface UserSimilarityMapper {
    
    /**
     * 插入或更新用户相似度
     * 功能：保存两个用户之间的相似度分数
     * @param similarity 用户相似度对象
     * @return 影响的行数
     */
    int insertOrUpdate(UserSimilarity similarity);
    
    /**
     * 根据两个用户ID查询相似度
     * 功能：查询两个用户之间的相似度
     * @param user1Id 用户1 ID
     * @param user2Id 用户2 ID
     * @return 用户相似度对象
     */
    UserSimilarity selectByUserIds(@Param("user1Id") Long user1Id, @Param("user2Id") Long user2Id);
    
    /**
     * 查询与指定用户相似度最高的用户列表
     * 功能：查询与指定用户相似度最高的前N个用户
     * @param userId 用户ID
     * @param limit 限制数量
     * @return 相似度最高的用户列表
     */
    List<UserSimilarity> selectSimilarUsers(@Param("userId") Long userId, @Param("limit") int limit);
}
