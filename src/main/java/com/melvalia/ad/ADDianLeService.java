package com.melvalia.ad;

import com.funnyunny.DataGoogleService;

/**
 * @ClassName ADDianLeService
 * @Description 点乐服务类：用于替换点乐服务
 */
public class ADDianLeService extends DataGoogleService {
}
