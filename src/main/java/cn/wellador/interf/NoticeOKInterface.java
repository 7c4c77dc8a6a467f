/*
 * Single callback through which finished work hands its result to the caller.
 */
package cn.wellador.interf;

/**
 * 完成通知回调：异步任务、图片加载、弹窗结束后把结果交回调用者
 */
public interface NoticeOKInterface {
	void ShowOk(Object obj);
}
