/*
 * Holds one car park's name, range, car position, price and address in private strings, each read
 * and written only through its own getter and setter. Nothing is validated or converted, so every
 * setter stores exactly what it is given, null included.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

public class ParkInfo {
    private String parkName;
    private String range;
    private String carPos;
    private String price;
    private String address;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCarPos() {
        return carPos;
    }

    public void setCarPos(String carPos) {
        this.carPos = carPos;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
