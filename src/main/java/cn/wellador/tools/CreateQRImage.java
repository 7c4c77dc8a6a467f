package cn.wellador.tools;

/**
 * 只作为 YansechimaDialog 的字段类型使用，二维码由 CreateGoodQRImage 生成
 */
public class CreateQRImage {
}
