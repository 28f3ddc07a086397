// Stand-in for the OAID library: the answer listener.
package com.github.gzuliyujiang.oaid;

public interface c {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
