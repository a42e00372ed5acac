/*
 * Lists the server environments, each pairing an id with a base domain that ends in a slash; every
 * constant uses id 1, so only the domain tells them apart.
 */
package cn.zenvefen.sdk.common;

/**
 * @Filename EnvEnum.java
 * @Synopsis 运行环境
 */
public enum EnvEnum {
    LOCAL_ENV(1, "http://10.0.2.2:9020/"), //Android 模拟器访问localhost

    TEST_ENV(1, "https://test.sdk.example/"),
    M_ENV(1, "http://m.sdk.example/"),
    PROD_ENV(1, "https://game.sdk.example/");

    private int id;

    private String domain;

    EnvEnum(int pId, String pDomain) {
        id = pId;
        domain = pDomain;
    }

    public int getId() {
        return id;
    }

    public String getDomain() {
        return domain;
    }
}
