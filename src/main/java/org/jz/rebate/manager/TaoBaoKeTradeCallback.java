/*
 * Logs trade outcomes reported through AlibcTradeCallback under the TB_LOG tag: the result type on
 * success and the error message on failure. On success it also checks whether the result is a cart
 * result or a payment result.
 */
package org.jz.rebate.manager;

import android.util.Log;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public class TaoBaoKeTradeCallback implements AlibcTradeCallback {

	@Override
	public void onTradeSuccess(AlibcTradeResult tradeResult) {
        Log.d("TB_LOG", "onTradeSuccess tradeResult:" + tradeResult.resultType);
        if(tradeResult.resultType.equals(AlibcResultType.TYPECART)){
        }else {
            if(tradeResult.resultType.equals(AlibcResultType.TYPEPAY)){
            }
        }
	}

	@Override
	public void onFailure(int errCode, String errMsg) {
		 Log.d("TB_LOG", "onFailure errMsg:" + errMsg);
	}

}
