/*
 * Callback for a finished remote image load, given a source object and the loaded image.
 */
package cn.wellador.interf;

/**
 * 远程图片加载回调：to 为加载好的图片
 */
public interface RemoteCallBack {
	void Show(Object source, Object to);
}
