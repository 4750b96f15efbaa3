/*
 * Mutable int holder that lets a method hand an int back through an argument; it defaults to 0.
 */
package com.norveno.cn.config;

public class IntRef {
    public int m_l;

    public IntRef(){
        m_l = 0;
    }

    public IntRef(int nValue){
        m_l = nValue;
    }

    public void set(int nValue){
        m_l = nValue;
    }

    public int get(){
        return m_l;
    }
}
